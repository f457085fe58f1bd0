/*
 * Links one curtain to the player control. Items picked in the curtain are queued, and an
 * authorization request selects the curtain's own item through selectItem.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.coremobile.ui.curtain.Curtain;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainListener;
import com.eldelin.fuugo.model.content.Content;

final class CurtainMediaListener implements CurtainListener {
    final PlayerControl control;
    final Curtain curtain;

    CurtainMediaListener(PlayerControl control, Curtain curtain) {
        this.control = control;
        this.curtain = curtain;
    }

    @Override
    public final void onMediaItemSelected(Content item) {
        new StringBuilder("onMediaItemSelected() - ").append(item);
        control.callbacks.queueItem(item);
    }

    @Override
    public final void onAuthorizationRequired() {
        // The curtain's item, not any picked item, is what goes to selectItem.
        new StringBuilder("onAuthorizationRequired() - ").append(curtain.item);
        control.callbacks.selectItem(curtain.item);
    }
}
