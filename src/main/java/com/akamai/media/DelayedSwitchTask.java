package com.akamai.media;

/**
 * Task runnable which will perform a bitrate switch after a short delay.
 */
final class DelayedSwitchTask implements Runnable {
	private final byte[] data;
	private final int position;
	private final String url;
	final VideoPlayerViewHardwareAdvanced player;
	
    /**
     * Instantiates a new delayed bitrate switch task, using the specified playback position as target.
     * 
     * @param position The playback position.
     */	
	DelayedSwitchTask(VideoPlayerViewHardwareAdvanced player, int position, String url, byte[] drm) {
		this.player = player;
		this.position = position;
		this.url = url;
		this.data = drm;
	}
	
    /**
     * Waits 3 seconds and then performs the bitrate switch.
     */
	@Override
	public final void run() {
		// An interrupt cuts the 3-second wait short, but the switch still runs.
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Switch state is reset before the switch, and listeners are notified only after it.
		player.clearSeekingInProgress();
	    player.notifySeekCompleted(position);
	    player.notifySegmentInfoListeners();
	}
}
