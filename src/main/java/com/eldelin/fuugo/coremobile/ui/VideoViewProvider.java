package com.eldelin.fuugo.coremobile.ui;

import com.eldelin.fuugo.ui.ids.PlaybackProvider;
import com.eldelin.fuugo.ui.ids.PlayerView;

/**
 * Plays on the device with the platform's video player.
 */
public final class VideoViewProvider extends PlaybackProvider {

	@Override
	public final String getName() {
		return "local";
	}

	@Override
	public final PlayerView decorate(PlayerView playerView) {
		return playerView instanceof VideoViewFragment ? playerView : new VideoViewFragment();
	}
}
