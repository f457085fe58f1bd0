// Stand-in for Akamai's media analytics library (not held, not served): no analytics service is
// reached; each report is written to the log.
package com.akamai.analytics.reporting;

import android.content.Context;
import android.util.Log;

import com.akamai.analytics.core.AnalyticsTracker;

public class AnalyticsReporter extends AnalyticsTracker {

    public AnalyticsReporter(Context context, String configUrl) {
        super(context, configUrl);
    }

    public static void onResumed() {
    }

    public static void flush() {
    }

    public static void logDebug(String message) {
        Log.d("MediaAnalytics", message);
    }

    public static void logError(String message) {
        Log.e("MediaAnalytics", message);
    }

    public static void logTiming(String message) {
        Log.d("MediaAnalytics", message);
    }

    public void setAnalyticsListener(com.akamai.analytics.core.AnalyticsListener listener) {
        setListener(listener);
    }

    public void playStarted() {
        reportPlayStart();
    }

    public void onPlay() {
        reportPause();
    }

    public void playResumed() {
        reportResume();
    }

    public void seekStarted(float positionMs) {
        seekStart(positionMs);
    }

    public void seekCompleted(float positionMs) {
        seekEnd(positionMs);
    }

    public void updatePosition(float positionMs) {
        log("position " + positionMs);
    }

    public void sendError(String error) {
        reportError(error);
    }

    public void sendEvent(String event) {
        reportEvent(event);
    }

    public void bufferingStarted() {
        reportBufferingStart();
    }

    public void bufferingEnded() {
        reportBufferingEnd();
    }

    public void bitrateSwitched(int bitrate) {
        reportBitrateChange(bitrate);
    }

    public void bitrateChanged(int bitrate) {
        reportBitrateChange(bitrate);
    }

    public void onFullScreenChanged(boolean fullScreen) {
        reportFullScreen(fullScreen);
    }
}
