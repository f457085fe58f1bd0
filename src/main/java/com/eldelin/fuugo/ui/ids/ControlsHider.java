/*
 * Runnable posted on the player's handler that hides the player controls with a slide-out
 * animation and in fullscreen may also hide the system navigation bar; while the player asks to
 * keep controls visible it reposts itself every 6000 ms instead of hiding.
 */
package com.eldelin.fuugo.ui.ids;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.eldelin.fuugo.coremobile.R;

final class ControlsHider implements Runnable {
    final PlayerFragment player;

    ControlsHider(PlayerFragment player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.keepControlsVisible == false) {
            if (player.controlsView.getVisibility() == View.VISIBLE) {
                player.controlsView.startAnimation(AnimationUtils.loadAnimation(player.getActivity(),
                        R.anim.transition_out_from_top));

                player.controlsView.setVisibility(View.INVISIBLE);

                // Hide the navigation bar if physical buttons are not available
                if (player.fullscreen) {
                    // Non-short-circuit & queries both keys; the result is true only when both
                    // back and home exist, so the navigation bar is hidden only when either key is
                    // missing.
                    boolean onlyTouchEnabled = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) &
                                               KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
                    if (onlyTouchEnabled == false) {
                        player.getActivity().getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            }
        }
        else {
            player.handler.postDelayed(this, 6000);
        }
    }

}
