/*
 * Notified with the PlayerCore when it becomes ready or its play-when-ready flag changes.
 */
package com.eldelin.fuugo.player.api;

public interface PlayerEventListener {
    void onPlayerReady(PlayerCore core);

    void onPlayerStateChanged(PlayerCore core, boolean playWhenReady);
}
