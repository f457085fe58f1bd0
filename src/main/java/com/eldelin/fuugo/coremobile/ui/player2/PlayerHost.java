package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.player.api.MediaItem;

/**
 * What a player fragment asks of the screen that hosts it: authorization before playback, and word of
 * what playback does.
 */
public interface PlayerHost {
	void requestVideoAuthorization2(MediaItem video);

	void onPlaybackInitiated(MediaItem video);

	void onPlaybackStarted3(MediaItem video);

	void playNext();

	void togglePlayerUi();

	void showError(String message);
}
