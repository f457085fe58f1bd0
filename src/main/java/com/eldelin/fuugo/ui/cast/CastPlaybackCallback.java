/*
 * A cast UI asks it for playback state and source, and asks it to load a MediaItem from a URI.
 */
package com.eldelin.fuugo.ui.cast;

import android.net.Uri;

import com.eldelin.fuugo.player.api.MediaItem;

public interface CastPlaybackCallback {
    int getPlaybackState();

    PlaybackSource getSource();

    void loadSource(MediaItem mediaItem, Uri qualityUrl, int playWhenReady);
}
