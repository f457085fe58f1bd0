/*
 * MediaPlayer error listener installed by PlaybackErrorRunnable; each later error resets the
 * fragment's player again.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.media.MediaPlayer;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final PlaybackErrorRunnable parent;

    PlaybackErrorListener(PlaybackErrorRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        parent.fragment.resetPlayer();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
