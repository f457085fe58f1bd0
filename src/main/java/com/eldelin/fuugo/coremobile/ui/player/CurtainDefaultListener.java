/*
 * Forwards an item picked in a curtain to the player control's selectItem callback and ignores
 * authorization requests.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.coremobile.ui.curtain.CurtainListener;
import com.eldelin.fuugo.model.content.Content;

final class CurtainDefaultListener implements CurtainListener {
    final PlayerControl control;

    CurtainDefaultListener(PlayerControl control) {
        this.control = control;
    }

    @Override
    public final void onMediaItemSelected(Content item) {
        control.callbacks.selectItem(item);
    }

    /**
     * Empty, so a curtain that uses this listener has no effect when it asks for authorization.
     */
    @Override
    public final void onAuthorizationRequired() {
    }
}
