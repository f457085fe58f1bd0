/*
 * Adapts MediaItemSelectionListener to the player control, so a chosen item goes to the control's
 * playItem callback.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.model.content.Content;

final class MediaItemUpdateListener implements MediaItemSelectionListener {
    final PlayerControl control;

    MediaItemUpdateListener(PlayerControl control) {
        this.control = control;
    }

    @Override
    public final void onMediaItemChosen(Content item) {
        control.callbacks.playItem(item);
    }
}
