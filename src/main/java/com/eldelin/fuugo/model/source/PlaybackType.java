package com.eldelin.fuugo.model.source;

/**
 * A list of different player types that the client/host
 * implementation is capable of supporting.
 */
public enum PlaybackType {
    /**
     * Playback is not available.
     */
    NOT_PLAYABLE,

    /**
     * YouTube player which can play back only
     * videos from YouTube.
     */
    YOUTUBE,

    /**
     * Android system media player
     */
    MEDIA_PLAYER,

    /**
     * OctoShape based player.
     */
    OCTOSHAPE_MEDIA_PLAYER
}
