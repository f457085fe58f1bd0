// Stand-in for Akamai's media analytics library (not held, not served): error kinds.
package com.akamai.analytics.reporting;

public enum AnalyticsErrorType {
    Application_Close
}
