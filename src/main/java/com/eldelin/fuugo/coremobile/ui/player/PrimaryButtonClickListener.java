/*
 * A tap asks the player control's callbacks to hide.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

final class PrimaryButtonClickListener implements View.OnClickListener {
    final PlayerControl control;

    PrimaryButtonClickListener(PlayerControl control) {
        this.control = control;
    }

    @Override
    public final void onClick(View v) {
        control.callbacks.hide();
    }
}
