/*
 * Supplies analytics with figures read from the basic player's owner: resolution as width x
 * height, duration and position scaled by 1000, server address as ip:port, bitrate, bytes loaded
 * and playing state. Live status comes from the player itself, and the frame rate is a fixed 25.
 */
package com.akamai.media;

import com.akamai.analytics.reporting.AnalyticsListener;

final class NativeStatsAdapter implements AnalyticsListener {
	final VideoPlayerViewNativeBasic player;
	@Override 
	public final String getResolution() {
		// The unary plus has no effect on the value; a 640 by 360 video yields "640x360".
		return new StringBuilder().append(player.owner.getVideoWidth()).append("x").append(+ player.owner.getVideoHeight()).toString();
	}
	
	@Override
	public final String getStreamUrl() {
		return player.streamUrl;	
	}

	@Override
	public final float getDuration() {
		return (float) player.owner.getDuration() * 1000.0f;
	}

	@Override
	public final float getPosition() {
		float position = (float) player.owner.getTimePosition();
		return ((float)position) * 1000.0f;
	}	

	@Override
	public final String getServerAddress() {
		// No empty-IP check is made here, so the colon and port are always appended.
		return new StringBuilder().append(player.owner.getServerIp()).append(":").append(player.owner.getServerPort()).toString();
	}

	@Override
	public final float getBitrate() {
		return (float) player.owner.getCurrentBitrate();
	}

	@Override
	public final boolean isLive() {
		return player.isLive;
	}

	@Override
	public final float getFrameRate() {
		return 25.0f;
	}
	
	@Override
	public final long getBytesLoaded() {
		return player.owner.getBytesLoaded();
	}
	
	@Override
	public final boolean isFinished() {
		return player.owner.isPlaying();
	}
    /**
     * Instantiates a new native stats adapter.
     * 
     * @param player The player acting as source.
     */
	NativeStatsAdapter(VideoPlayerViewNativeBasic player) {
		this.player = player;
	}
}
