package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.coremobile.LayoutIds;

/**
 * The player of the YouTube contexts.
 */
public final class YouTubePlayerFragment extends MediaPlayerFragment {
	public static YouTubePlayerFragment newInstance() {
		return new YouTubePlayerFragment();
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.fragment_youtube_android_api_player;
	}
}
