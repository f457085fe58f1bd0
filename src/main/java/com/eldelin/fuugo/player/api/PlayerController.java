/*
 * Player controls: set a playlist or a single MediaItem, register PlayerHost listeners, start an
 * item at an offset, and format a time against a duration.
 */
package com.eldelin.fuugo.player.api;

import java.util.Vector;

public interface PlayerController {
    void setPlaylist(Vector<MediaItem> mediaItem);

    void setMediaItem(MediaItem mediaItem);

    void addListener(PlayerHost host);

    void removeListener(PlayerHost host);

    String getCurrentUrl();

    void playAt(MediaItem mediaItem, long offset);

    String formatTime(int timeMs, int durationMs);
}
