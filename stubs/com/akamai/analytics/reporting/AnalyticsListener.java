// Stand-in for Akamai's media analytics library (not held, not served): the stats a reporter reads,
// under this package's names; the other package's names lead to them.
package com.akamai.analytics.reporting;

public interface AnalyticsListener extends com.akamai.analytics.core.AnalyticsListener {
    float getDuration();
    float getPosition();
    boolean isFinished();

    @Override
    default float getDurationMs() {
        return getDuration();
    }

    @Override
    default float getPositionMs() {
        return getPosition();
    }

    @Override
    default boolean isPlaying() {
        return isFinished();
    }
}
