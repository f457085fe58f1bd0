/*
 * Switches the player control to the tapped curtain. The gallery's fling-callback setting, the
 * flipper's shown child and the current curtain all change together.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.coremobile.ui.curtain.CurtainEntry;

final class CurtainItemClickListener implements View.OnClickListener {
    final PlayerControl control;
    final CurtainEntry item;

    CurtainItemClickListener(PlayerControl control, CurtainEntry item) {
        this.control = control;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // Tapping the curtain that is already current does nothing, so onSelected runs only when
        // the curtain changes.
        if (control.currentCurtain != item.curtain) {
            new StringBuilder("onClick() - selected CurtainItem: ").append(item.curtain);
            control.mediaGallery.setCallbackDuringFling(item.curtain.isCallbackDuringFling());
            // The flipper child index is the entry's position in curtainEntries, so the entries
            // must stay in the same order as the flipper's children.
            control.curtainFlipper.setDisplayedChild(control.curtainEntries.indexOf(item));
            item.curtain.onSelected();
            control.setCurrentCurtain(item.curtain);
        }
    }
}
