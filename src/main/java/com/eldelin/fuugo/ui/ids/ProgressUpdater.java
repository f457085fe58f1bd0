/*
 * Runnable that reposts itself on the player's handler every 1000 ms until it is removed from that
 * handler.
 */
package com.eldelin.fuugo.ui.ids;

final class ProgressUpdater implements Runnable {
    final PlayerFragment player;

    ProgressUpdater(PlayerFragment player) {
        this.player = player;
    }

    @Override
    public final void run() {
        PlayerFragment.shouldUpdateProgress();
        player.handler.postDelayed(this, 1000);
    }
}
