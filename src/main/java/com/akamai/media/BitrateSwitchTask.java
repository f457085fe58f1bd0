package com.akamai.media;

import java.util.TimerTask;

/**
 * Task which will perform a bitrate switch or a pending seek. 
 */
final class BitrateSwitchTask extends TimerTask {
	final VideoPlayerViewHardwareAdvanced player;
	private final String reason;
	private final boolean switchRequested;
	
    /**
     * Instantiates a new bitrate switch task.
     * 
     * @param player The player which originated the task.
     * @param playTimeAtBitrateSwitch    Whether a bitrate switch is pending.
     * @param reason    The reason for the bitrate switch.
     */
	BitrateSwitchTask(VideoPlayerViewHardwareAdvanced player, boolean playTimeAtBitrateSwitch, String reason) {
		super();
		this.player = player;
		this.switchRequested = playTimeAtBitrateSwitch;
		this.reason = reason;
	}
	
    /**
     * Waits until the segment timestamp offset is known or playback is stopped, then performs the pending
     * bitrate switch (setting the state to SWITCH_PROCESSED) or the pending seek.
     */
	@Override
	public final void run() {
		try
		{
			// playerLock is held for the whole wait, so any other code needing it is blocked until
			// the offset is known or the user stops.
			player.playerLock.lock();
			// Polls every 20 ms. A zero offset means the segment timestamp offset is not yet
			// known.
			while (player.segmentTsOffset == 0 && !player.userStopped) {
				try
				{
					Thread.currentThread();
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (switchRequested) {
				// The state is marked processed before the switch starts.
				player.setBitrateSwitchState(BitrateSwitchState.SWITCH_PROCESSED);
				// Integer.MIN_VALUE means there is no seek target. In that case the switch gets
				// -1.
				if ( player.seekTarget != Integer.MIN_VALUE )
				{
					new StringBuilder("Doing bitrate switch with position (").append(player.seekTarget).append("): ").append(reason);
					player.bitrateSelector.applySwitch(reason, player.seekTarget);
				}
				else
				{
					new StringBuilder("Doing bitrate switch: ").append(reason);
					player.bitrateSelector.applySwitch(reason, -1);
				}	   			
			}
			else {
		    	if ( player.seekTarget != Integer.MIN_VALUE )
		    		player.performSeek(player.seekTarget);
			}	
		}
		finally
		{
			// The unlock is in finally, so the lock is released even if the switch or seek throws.
			player.playerLock.unlock();
		}
	}
}
