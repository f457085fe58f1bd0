// Stand-in for Akamai's media analytics library (not held, not served): session end events.
package com.akamai.analytics.core;

public enum AnalyticsEventType {
    Application_Close, Play_End_Detected
}
