// Stand-in for Akamai's media analytics library (not held, not served): no analytics service is
// reached; each report is written to the log.
package com.akamai.analytics.core;

import android.content.Context;

public class AnalyticsTracker extends AnalyticsReporter {

    public AnalyticsTracker(Context context, String configUrl) {
        super(context, configUrl);
    }

    public void startSession() {
        reportPlayStart();
    }

    public void endSession(String event) {
        reportEvent(event);
    }

    public void pause() {
        reportPause();
    }

    public void resume() {
        reportResume();
    }

    public void seekStart(float positionMs) {
        reportSeek(positionMs);
    }

    public void seekEnd(float positionMs) {
        log("seek end " + positionMs);
    }

    public void startBuffering() {
        reportBufferingStart();
    }

    public void endBuffering() {
        reportBufferingEnd();
    }

    public void setBitrate(int bitrate) {
        reportBitrateChange(bitrate);
    }

    public void setFullScreen(boolean fullScreen) {
        reportFullScreen(fullScreen);
    }
}
