package com.eldelin.fuugo.core;

/**
 * Core application tracker ids.
 */
public final class TrackerIds {

    /**
     * Compile-time constants. Any lookup by these values breaks if they change.
     */
    public static final int app_tracker = 2131099648;
    public static final int global_tracker = 2131099649;
}
