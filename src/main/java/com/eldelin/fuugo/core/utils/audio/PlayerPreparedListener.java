package com.eldelin.fuugo.core.utils.audio;

import android.media.MediaPlayer;

/**
 * Starts the player's MediaPlayer once it is prepared.
 */
final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final AudioPlayer player;

	PlayerPreparedListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		player.mediaPlayer.start();
	}
}
