package com.eldelin.fuugo.core.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one asset of the app in its own MediaPlayer.
 */
public final class AudioPlayer {
	final Context context;
	final String assetName;
	final MediaPlayer mediaPlayer = new MediaPlayer();

	public AudioPlayer(Context context, String assetName) {
		this.context = context;
		this.assetName = assetName;
	}
}
