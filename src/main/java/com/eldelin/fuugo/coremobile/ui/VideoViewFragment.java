/*
 * Builds the local player's screen in code: a VideoView fills a frame, and a strip of controls
 * sits along its bottom edge. Each control gets an id from ViewIds, so code that looks up the
 * player controls by those ids finds them here. onPlayVideo starts the VideoView on the uri and
 * position held by the PlayerFragment base, and onStop ends playback. Both use the VideoView made
 * in onCreateView, so the view has to be created before either is called.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.ui.ids.PlayerFragment;
import com.eldelin.fuugo.ui.ids.ProgressCapable;
import com.eldelin.fuugo.ui.ids.ViewIds;

/**
 * The local player: the platform's VideoView plays the uri resolved for the item from the
 * position it was resolved at, under the player's controls.
 */
public final class VideoViewFragment extends PlayerFragment implements ProgressCapable {
	/**
	 * Assigned in onCreateView and null until then.
	 */
	VideoView videoView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(getActivity());
		videoView = new VideoView(getActivity());
		view.addView(videoView);
		LinearLayout controls = new LinearLayout(getActivity());
		controls.setId(ViewIds.player_control);
		controls.addView(withId(new ImageButton(getActivity()), ViewIds.player_control_play_pause_button));
		controls.addView(withId(new TextView(getActivity()), ViewIds.player_control_elapsed_time));
		// With zero width and weight 1, the seek bar takes whatever width the button and the two
		// time labels leave over.
		controls.addView(withId(new SeekBar(getActivity()), ViewIds.player_control_seek_bar), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		controls.addView(withId(new TextView(getActivity()), ViewIds.player_control_duration));
		// The controls span the full width and are pinned to the bottom of the frame, so they sit
		// over the lower part of the video.
		view.addView(controls, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
		return view;
	}

	private static View withId(View view, int id) {
		view.setId(id);
		return view;
	}

	@Override
	public final void onPlayVideo(MediaItem video) {
		// The uri and the position come from fields of the base class, not from the item passed
		// in. The uri is set before seeking so that the seek applies to the new source.
		videoView.setVideoURI(playbackUri);
		videoView.seekTo(seekPosition);
		videoView.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Playback is stopped after the base class has handled onStop.
		videoView.stopPlayback();
	}
}
