/*
 * Shows a playback error on the NativePlayerFragment. It installs an error listener so later
 * errors only reset the player, resets the player now, and then shows the message.
 */
package com.eldelin.fuugo.coremobile.ui.player;

final class PlaybackErrorRunnable implements Runnable {
    final NativePlayerFragment fragment;
    final String message;

    PlaybackErrorRunnable(NativePlayerFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void run() {
        fragment.videoView.setOnErrorListener(new PlaybackErrorListener(this));
        fragment.resetPlayer();
        fragment.errorView.showError(message);
    }
}
