/*
 * A main-thread Handler that turns the player's numbered messages into changes on the fragment:
 * the loading screen's visibility, the started flag, the screen's notifications and control
 * refreshes. It keeps a strong reference to the fragment and reads its fields directly. Only the
 * two-argument constructor can be used outside the class.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.eldelin.fuugo.coremobile.R;

/**
 * Runs the HLS player's events on the main thread: 0 finished, 1 playing, 2 error, 3 and 4
 * rebuffering start and end, 5 a new position.
 */
final class PlayerEventHandler extends Handler {
    final AkamaiPlayerFragment fragment;

    private PlayerEventHandler(AkamaiPlayerFragment fragment) {
        this.fragment = fragment;
    }

    PlayerEventHandler(AkamaiPlayerFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.markPlaybackFinished();
                break;
            case 1:
                fragment.loadingScreen.setVisibility(View.GONE);
                // started is set before refreshControls, so the controls see playback as running
                // when they redraw.
                fragment.started = true;
                fragment.authManager.onPlaybackStarted();
                fragment.refreshControls();
                break;
            case 2:
                // Without a valid licence the player refuses every stream: that is the error shown.
                fragment.loadingScreen.setVisibility(View.GONE);
                fragment.started = false;
                fragment.controls.showError(fragment.getString(fragment.videoPlayer.getLicensePackageName() == null
                        ? R.string.akamai_player_license_error : R.string.unable_to_play));
                fragment.refreshControls();
                break;
            case 3:
                fragment.loadingScreen.setVisibility(View.VISIBLE);
                break;
            case 4:
                fragment.loadingScreen.setVisibility(View.GONE);
                break;
            // A position update only refreshes the controls; the loading screen and started are
            // left as they are.
            case 5:
                fragment.refreshControls();
                break;
            default:
                break;
        }
    }
}
