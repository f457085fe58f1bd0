// Stand-in for Akamai's media analytics library (not held, not served): session events.
package com.akamai.analytics.reporting;

public enum AnalyticsEventType {
    Application_Close, Play_End_Detected, Application_Background
}
