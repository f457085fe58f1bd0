// Stand-in for Akamai's media analytics library (not held, not served): the stats a reporter reads.
package com.akamai.analytics.core;

public interface AnalyticsListener {
    String getResolution();
    boolean isPlaying();
    String getStreamUrl();
    float getDurationMs();
    float getPositionMs();
    String getServerAddress();
    float getBitrate();
    boolean isLive();
    float getFrameRate();
    long getBytesLoaded();
}
