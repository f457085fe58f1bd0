/*
 * Polls the NativePlayerFragment's video position every 5000 ms. It reports playback of the
 * current item's default-quality URL to AuthManager whenever the position has moved and is not
 * zero.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.core.account.AuthManager;

final class PositionPollRunnable implements Runnable {
    final NativePlayerFragment fragment;
    /**
     * Starts at -1 so the first nonzero reading counts as a change.
     */
    private int lastPosition = -1;

    private PositionPollRunnable(NativePlayerFragment fragment) {
        this.fragment = fragment;
    }

    PositionPollRunnable(NativePlayerFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final void run() {
        int currentPosition = fragment.videoView.getCurrentPosition();

        if (fragment.currentItem != null && lastPosition != currentPosition && currentPosition != 0) {
            AuthManager.getInstance().reportPlayback(fragment.currentItem.getDefaultQuality().url);
        }

        lastPosition = currentPosition;
        // Reposts itself on every run, so polling never stops by itself.
        fragment.pollHandler.postDelayed(this, 5000);
    }
}
