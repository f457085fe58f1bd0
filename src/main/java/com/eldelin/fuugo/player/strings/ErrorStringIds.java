/*
 * Integer string resource ids for the app name and several playback problem messages.
 */
package com.eldelin.fuugo.player.strings;

public final class ErrorStringIds {
    public static final int app_name = 2131231021;
    public static final int problem_authN_duplicate;
    public static final int problem_authN_expired;
    public static final int problem_geofilter;
    public static final int problem_no_permission;
    public static final int problem_stream_unavailable;

    static {
        // The five problem ids are assigned here instead of where they are declared, so they are
        // not compile-time constants. Code that uses them reads the value at run time, while
        // app_name is copied in when that code is compiled.
        problem_authN_duplicate = 2131230919;
        problem_authN_expired = 2131230920;
        problem_geofilter = 2131230921;
        problem_no_permission = 2131230922;
        problem_stream_unavailable = 2131230923;
    }
}
