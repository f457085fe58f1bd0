/*
 * Runnable that raises player event 4 and then seeks to the position given at construction.
 */
package com.akamai.media;

final class DeferredSwitchTask implements Runnable {
	final VideoPlayerViewHardwareAdvanced player;
	int position;
	
	DeferredSwitchTask(VideoPlayerViewHardwareAdvanced player, int position) {
		this.player = player;
		this.position = position;
	}
	@Override
	public final void run() {
    	player.notifyEvent(4);
		player.performSeek(position);
	}
}
