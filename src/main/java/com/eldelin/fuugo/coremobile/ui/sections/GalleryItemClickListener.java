/*
 * Hands the tapped gallery item, read from the adapter at the tapped position, to the section
 * listener.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.content.Content;

/**
 * A tapped gallery item goes to the section's listener.
 */
final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final GallerySectionLayout layout;
	final SectionListener listener;

	GalleryItemClickListener(GallerySectionLayout layout, SectionListener listener) {
		this.layout = layout;
		this.listener = listener;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast needs the gallery's adapter to hold Content items.
		listener.onItemSelected((Content) parent.getItemAtPosition(position));
	}
}
