/*
 * Handles MediaPlayer info events for a NativePlayerFragment. When the first video frame renders,
 * it hides the buffering view, tells the optional lifecycle callback that play began, and
 * refreshes the fragment's state and controls. Buffering start and end show and hide the buffering
 * view.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;

import com.eldelin.fuugo.player.api.PlayerLifecycle;

final class BufferingInfoListener implements MediaPlayer.OnInfoListener {
    final NativePlayerFragment fragment;
    final PlayerLifecycle callback;

    BufferingInfoListener(NativePlayerFragment fragment, PlayerLifecycle callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The rendering-start constant exists only from API 17, so older devices never run this
        // block.
        if (Build.VERSION.SDK_INT >= 17 && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            fragment.bufferingView.setVisibility(View.GONE);

            if (callback != null) {
                callback.onPlay();
            }

            fragment.onRenderingStarted();

            fragment.updatePlaybackState();
            fragment.refreshControls();
        }

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // show the buffering indicator
                fragment.bufferingText.setText("");
                // The text is cleared first so no earlier message shows with the indicator.
                fragment.bufferingView.setVisibility(View.VISIBLE);
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                fragment.bufferingView.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // Returning false tells MediaPlayer the info was not handled here.
        return false;
    }
}
