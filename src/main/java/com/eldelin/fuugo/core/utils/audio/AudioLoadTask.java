/*
 * Loads an AudioPlayer's asset into its MediaPlayer on a background thread and starts asynchronous
 * preparation; the completion listener, or the error path here, reports to the callback.
 */
package com.eldelin.fuugo.core.utils.audio;

import android.content.res.AssetFileDescriptor;
import android.os.AsyncTask;

public final class AudioLoadTask  extends AsyncTask<CompletionCallback, Void, Void> {
	final AudioPlayer player;
	
	
	private AudioLoadTask(AudioPlayer player) {
		this.player = player;
	}


	public AudioLoadTask(AudioPlayer player, byte unused) {
		this(player);
	}
	
	
	@Override
	protected final Void doInBackground(CompletionCallback... params) {
		AudioPlayer player = this.player;
		// execute() needs at least one argument, which may be null; a null callback is simply
		// never called.
		CompletionCallback callback = params[0];
		try {
			// load the asset into the media player and prepare it asynchronously
			AssetFileDescriptor descriptor = player.context.getAssets().openFd(player.assetName);
			player.mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			player.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(player));
			player.mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(player, callback));
			player.mediaPlayer.setVolume(1.0F, 1.0F);
			player.mediaPlayer.prepareAsync();
		}
		catch (Exception e) {
			e.printStackTrace();
			// On any failure the callback still fires, so the caller is not left waiting.
			if (callback != null)
				callback.onComplete();
		}
		return null;
	}

}
