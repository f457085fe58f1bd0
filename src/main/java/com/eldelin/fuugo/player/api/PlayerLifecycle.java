/*
 * Receives play and pause notifications; PlayerHost.startPlayback is given one with each item.
 */
package com.eldelin.fuugo.player.api;

public interface PlayerLifecycle {
    void onPlay();

    void onPause();
}
