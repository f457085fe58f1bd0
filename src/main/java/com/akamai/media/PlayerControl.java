/*
 * Player control surface: set the URL, pause, resume, stop, close, release and seek. It also
 * queries playing, paused and seeking state, gives the position as an int and as a long in
 * milliseconds, and handles a license key and its expiry date.
 */
package com.akamai.media;

import java.util.Date;

public interface PlayerControl {
    /* Utility methods: */
    void setUrl(String url);
    String getCurrentSegmentUrl();
    void setEventsListener(IndexChecker listener);

    /* Playback control methods: */
    void pause();
    void resume();
    void close();
    void release();

    /* Seek methods: */
    void seekTo(int position);

    /* Playback state checks */
    boolean isSeeking();
    int getTimePosition();
    long getTimePositionMS();
    void stop();
    boolean isPlaying();
    boolean isPaused();

    /* DRM Methods */
    void setLicense(String licenseKey);
    String getLicensePackageName();
    Date getLicenseExpirationDate();
}
