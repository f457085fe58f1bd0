/*
 * Loads a stream's variants off the UI thread: the first execute() argument is passed to
 * loadVariants on the second constructor player, then handed unchanged to onPostExecute.
 */
package com.akamai.media;

import android.os.AsyncTask;

final class BackgroundLoadTask extends AsyncTask<String, Void, String> {

	final VideoPlayerViewHardwareAdvanced outerPlayer;
	private VideoPlayerViewHardwareAdvanced player;

	@Override
	protected final String doInBackground(String... params) {
		// Only the first argument is read; calling execute() with none throws in the background
		// thread.
		String url = params[0];
		player.loadVariants(url);
		return url;
	}
	
	@Override
	protected final void onPostExecute(String url) {
	    super.onPostExecute(url);
	}
	
	public BackgroundLoadTask(VideoPlayerViewHardwareAdvanced _outerPlayer, VideoPlayerViewHardwareAdvanced _player) {
		this.outerPlayer = _outerPlayer;
	    this.player = _player;
	}

}
