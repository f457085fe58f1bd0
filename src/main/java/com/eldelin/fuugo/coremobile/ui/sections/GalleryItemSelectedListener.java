/*
 * Hands the gallery item that gains the focus to the listener's onItemSelected, the same call a
 * tap makes. Focusing an item therefore reports it just as choosing it does.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.content.Content;

/**
 * The gallery item that gets the focus goes to the focus listener.
 */
final class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final GallerySectionLayout layout;
	final SectionListener listener;

	GalleryItemSelectedListener(GallerySectionLayout layout, SectionListener listener) {
		this.layout = layout;
		this.listener = listener;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		listener.onItemSelected((Content) parent.getItemAtPosition(position));
	}

	/**
	 * A cleared selection is not reported to the listener.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
