/*
 * Passes a tap on its view straight to the player control's onEpgButtonClick callback; the tapped
 * view itself is not used.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

final class EpgClickListener implements View.OnClickListener {
    final PlayerControl control;

    EpgClickListener(PlayerControl control) {
        this.control = control;
    }


    @Override
    public final void onClick(View v) {
        control.callbacks.onEpgButtonClick();
    }
}
