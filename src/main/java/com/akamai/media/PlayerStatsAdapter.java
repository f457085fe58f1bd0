/*
 * Answers analytics queries for a PlayerRenderer by reading its self player and currentUrl at call
 * time. Live status is derived from a zero duration, and the frame rate comes from the player's
 * fps field.
 */
package com.akamai.media;

import com.akamai.analytics.core.AnalyticsListener;

final class PlayerStatsAdapter implements AnalyticsListener {
    final PlayerRenderer renderer;

    PlayerStatsAdapter(PlayerRenderer playerRenderer) {
        this.renderer = playerRenderer;
    }

    @Override
    public final String getResolution() {
        return new StringBuilder(String.valueOf(renderer.self.getVideoWidth()))
                .append("x")
                .append(renderer.self.getVideoHeight()).toString();
    }

    @Override
    public final boolean isPlaying() {
        return renderer.self.isPlaying();
    }

    @Override
    public final String getStreamUrl() {
        return renderer.currentUrl;
    }

    @Override
    public final float getDurationMs() {

        // Duration is scaled by 1000 for the millisecond result, so 90.0 becomes 90000.0.
        float duration = this.renderer.self.getDuration();
        float f = duration * 1000.0F;
        return f;
    }

    @Override
    public final float getPositionMs() {
        float position = (float) this.renderer.self.getTimePosition();
        float f = position * 1000.0F;
        return f;
    }

    @Override
    public final String getServerAddress() {
        // The result is always ip, colon and port, even when the ip is empty, which gives a bare
        // colon and port.
        return (new StringBuilder(String.valueOf(renderer.self.getServerIp())))
                .append(":")
                .append(renderer.self.getServerPort()).toString();
    }

    @Override
    public final float getBitrate() {
        return renderer.self.getCurrentBitrate();
    }

    @Override
    public final boolean isLive() {
        // A zero duration counts as live; any other value, for example 90, counts as on demand.
        return ((renderer.self.getDuration() == 0));
    }

    @Override
    public final float getFrameRate() {
        return renderer.self.fps;
    }

    @Override
    public final long getBytesLoaded() {
        return renderer.self.getBytesLoaded();
    }

}
