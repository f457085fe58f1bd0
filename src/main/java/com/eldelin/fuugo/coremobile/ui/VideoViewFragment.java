package com.eldelin.fuugo.coremobile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.ui.ids.PlayerFragment;

/**
 * The local player: the platform's VideoView plays the uri resolved for the item.
 */
public final class VideoViewFragment extends PlayerFragment {
	VideoView videoView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		videoView = new VideoView(getActivity());
		return videoView;
	}

	@Override
	public final void onPlayVideo(MediaItem video) {
		videoView.setVideoURI(playbackUri);
		videoView.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		videoView.stopPlayback();
	}
}
