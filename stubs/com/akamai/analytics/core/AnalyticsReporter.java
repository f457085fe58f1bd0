// Stand-in for Akamai's media analytics library (not held, not served): no analytics service is
// reached; each report is written to the log.
package com.akamai.analytics.core;

import android.content.Context;
import android.util.Log;

public class AnalyticsReporter {
    private final String configUrl;

    public AnalyticsReporter(Context context, String configUrl) {
        this.configUrl = configUrl;
    }

    public static void setViewerDiagnosticsId(String id) {
    }

    public static void setViewerId(String id) {
    }

    public void setListener(AnalyticsListener listener) {
    }

    public void setData(String key, String value) {
        log(key + "=" + value);
    }

    public void reportEvent(String event) {
        log(event);
    }

    public void reportPlayStart() {
        log("play start");
    }

    public void reportPause() {
        log("pause");
    }

    public void reportResume() {
        log("resume");
    }

    public void reportSeek(float positionMs) {
        log("seek " + positionMs);
    }

    public void reportError(String error) {
        log("error " + error);
    }

    public void reportBufferingStart() {
        log("buffering start");
    }

    public void reportBufferingEnd() {
        log("buffering end");
    }

    public void reportBitrateChange(int bitrate) {
        log("bitrate " + bitrate);
    }

    public void reportFullScreen(boolean fullScreen) {
        log("full screen " + fullScreen);
    }

    protected void log(String message) {
        Log.d("MediaAnalytics", configUrl + ": " + message);
    }
}
