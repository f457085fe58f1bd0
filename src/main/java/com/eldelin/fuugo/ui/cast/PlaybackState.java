package com.eldelin.fuugo.ui.cast;

/**
 * States of the playback on a cast device, as CastPlaybackCallback.getPlaybackState() gives them.
 */
public final class PlaybackState {
    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int BUFFERING = 2;
    public static final int PLAYING = 3;
    public static final int PAUSED = 4;
}
