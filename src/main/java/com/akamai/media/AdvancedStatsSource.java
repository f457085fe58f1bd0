package com.akamai.media;

import com.akamai.analytics.reporting.AnalyticsListener;

/**
 * StatsSource class used by the Analytics module reporter, to obtain playback information.
 * It contains several properties which are specific for the Advanced player and complementary to the base values.
 */
final class AdvancedStatsSource implements AnalyticsListener {
	final VideoPlayerViewHardwareAdvanced player;
	@Override
	public final String getResolution() {
		return new StringBuilder().append(player.self.getVideoWidth()).append("x").append(+player.self.getVideoHeight()).toString();
	}

	@Override
	public final String getStreamUrl() {
		return player.streamUrl;
	}

	@Override
	public final float getDuration() {
		// The player reports seconds and analytics expects milliseconds, so 90 s is reported as
		// 90000.
		return ((float)this.player.self.getDuration()) * 1000.0f;
	}

	@Override
	public final float getPosition() {
		float position = this.player.self.getTimePosition();
		return ((float)position) * 1000.0f;
	}

	@Override
	public final String getServerAddress() {
		String serverIp = this.player.self.getServerIp();
		return !"".equals(serverIp) ? new StringBuilder().append(serverIp).append(":").append(this.player.self.getServerPort()).toString() : "";
	}

	@Override
	public final float getBitrate() {			
		return (float) this.player.self.getCurrentBitrate();
	}

	@Override
	public final boolean isLive() {
		return this.player.self.playlistManager.isDvrEnabled();
	}

	@Override
	public final float getFrameRate() {
		// The frame rate is a fixed 25, not a measured value.
		return 25.0f;
	}
	
	@Override
	public final long getBytesLoaded() {
		return this.player.self.getBytesLoaded();
	} 

	@Override
	public final boolean isFinished() {
		return this.player.self.isPlaying();
	} 

	
    /**
     * Instantiates a new advanced stats listener.
     * 
     * @param player The Advanced player which will provide the stats.
     */	
	AdvancedStatsSource(VideoPlayerViewHardwareAdvanced player) {
		this.player = player;
	}
}
