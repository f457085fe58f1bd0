/*
 * Takes a user agent and starts playback of a MediaItem at a URI and position, receiving a
 * PlayerLifecycle with each start.
 */
package com.eldelin.fuugo.player.api;

import android.net.Uri;

public interface PlayerHost {

    void setUserAgent(String contentEngineUserAgent);

    void startPlayback(MediaItem mediaItem, Uri uri, long position, PlayerLifecycle listener);

    @Deprecated
    boolean isActive();
}
