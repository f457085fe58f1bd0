/*
 * Where playback runs, LOCAL or REMOTE; returned by CastPlaybackCallback.getSource.
 */
package com.eldelin.fuugo.ui.cast;

public enum PlaybackSource {
    LOCAL, REMOTE
}
