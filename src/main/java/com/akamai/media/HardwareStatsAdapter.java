/*
 * Answers analytics queries for a VideoPlayerViewHardware by reading its playerView, streamUrl and
 * onDemand fields at call time. Nothing is cached, so each value reflects the player at the moment
 * the analytics core asks.
 */
package com.akamai.media;

import com.akamai.analytics.core.AnalyticsListener;

final class HardwareStatsAdapter implements AnalyticsListener {
    final VideoPlayerViewHardware renderer;

    HardwareStatsAdapter(VideoPlayerViewHardware videoplayerviewhardware) {
        renderer = videoplayerviewhardware;
    }

    @Override
    public final String getResolution() {
        // The result is width, an x, then height, for example 1280x720.
        return (new StringBuilder(String
                .valueOf(renderer.playerView.getVideoWidth())))
                .append("x")
                .append(renderer.playerView.getVideoHeight()).toString();
    }

    @Override
    public final boolean isPlaying() {
        return renderer.playerView.isPlaying();
    }

    @Override
    public final String getStreamUrl() {
        return renderer.streamUrl;
    }

    @Override
    public final float getDurationMs() {

        // The player value is multiplied by 1000 for the millisecond result, so 12.5 becomes
        // 12500.0.
        float duration = this.renderer.playerView.getDuration();
        float f = duration * 1000.0F;
        return f;
    }

    @Override
    public final float getPositionMs() {
        float time = this.renderer.playerView.getTimePosition();
        float f = time * 1000.0F;
        return f;
    }

    @Override
    public final String getServerAddress() {
        String ip = this.renderer.playerView.getServerIp();
        // The result is the ip, a colon and the port, or an empty string when getServerIp returns
        // an empty string.
        String s = !"".equals(ip) ? (new StringBuilder(String.valueOf(ip)))
                .append(":")
                .append(renderer.playerView.getServerPort()).toString() : "";
        return s;
    }

    @Override
    public final float getBitrate() {
        return this.renderer.playerView.getCurrentBitrate();
    }

    @Override
    public final boolean isLive() {
        return renderer.onDemand;
    }

    @Override
    public final float getFrameRate() {
        // This is a fixed 25, whatever the stream.
        return 25F;
    }

    @Override
    public final long getBytesLoaded() {
        return renderer.playerView.getBytesLoaded();
    }
}
