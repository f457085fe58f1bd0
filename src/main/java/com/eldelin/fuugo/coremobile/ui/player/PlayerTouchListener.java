/*
 * Touch listener set on AkamaiPlayerFragment's root view.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.MotionEvent;
import android.view.View;

final class PlayerTouchListener implements View.OnTouchListener {
    final AkamaiPlayerFragment fragment;

    PlayerTouchListener(AkamaiPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN is consumed, so each touch calls onPlayerTouched once; every later
        // event of the gesture returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.onPlayerTouched();
            return true;
        }

        return false;
    }
}
