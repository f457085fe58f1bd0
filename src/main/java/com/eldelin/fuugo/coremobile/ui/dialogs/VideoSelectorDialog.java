/*
 * Shows the current section's videos in a gallery layout and wires that gallery to the host
 * activity. Picks go to the host as a SectionListener, and requests for more go to it as a
 * TvPlayerHost. The gallery runs only between the fragment's onStart and onStop.
 */
package com.eldelin.fuugo.coremobile.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.coremobile.ui.player.tv.TvPlayerHost;
import com.eldelin.fuugo.coremobile.ui.sections.GallerySectionLayout;
import com.eldelin.fuugo.coremobile.ui.sections.SectionListener;

/**
 * The section's videos in a gallery over the TV player; the one picked plays, and the gallery's end
 * loads more.
 */
public final class VideoSelectorDialog extends DialogFragment {
	private GallerySectionLayout gallery;

	public static VideoSelectorDialog newInstance() {
		return new VideoSelectorDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(LayoutIds.dialog_video_selector, container, false);
		// The host must implement TvPlayerHost, and SectionListener too for the cast below;
		// otherwise these casts throw a ClassCastException.
		final TvPlayerHost host = (TvPlayerHost) getActivity();
		gallery = (GallerySectionLayout) view.findViewById(ViewIds.video_selector);
		gallery.setMediaItemSelectionListener((SectionListener) getActivity());
		gallery.setLoadMoreListener(host);
		gallery.setSection(host.getCurrentSection());
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The gallery starts after the fragment has started.
		gallery.start();
	}

	@Override
	public void onStop() {
		// The gallery stops before the fragment finishes stopping, so it never runs while the
		// fragment is stopped.
		gallery.stop();
		super.onStop();
	}
}
