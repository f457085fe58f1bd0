/*
 * On tap, refreshes through the player control's callbacks and then flips its swipe state,
 * expanding when collapsed and collapsing when expanded.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final PlayerControl control;

    ToggleClickListener(PlayerControl control) {
        this.control = control;
    }

    @Override
    public final void onClick(View v) {
        control.callbacks.refresh();
        control.resolveSwipeState(!control.swipeExpanded);
    }
}
