// Stand-in for Akamai's media analytics library (not held, not served): error kinds.
package com.akamai.analytics.core;

public enum AnalyticsErrorType {
    Stream_Not_Found
}
