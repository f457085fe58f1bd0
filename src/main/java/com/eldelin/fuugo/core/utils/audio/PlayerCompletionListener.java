/*
 * Releases the player's MediaPlayer when playback ends, then notifies the optional callback; after
 * release that MediaPlayer cannot be used again.
 */
package com.eldelin.fuugo.core.utils.audio;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioPlayer player;
	final CompletionCallback callback;


	PlayerCompletionListener(AudioPlayer player, CompletionCallback callback) {
		this.player = player;
		this.callback = callback;
	}


	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		this.player.mediaPlayer.release();
		if (this.callback != null)
			this.callback.onComplete();
	}

}
