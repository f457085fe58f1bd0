/*
 * Holds a single process-wide boolean, initially false, that only the static setter changes.
 */
package com.akamai.utils;

public final class FeatureFlags {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
    	FeatureFlags.enabled = enabled;
    }
}
