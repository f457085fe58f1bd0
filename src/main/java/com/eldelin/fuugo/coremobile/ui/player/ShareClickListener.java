/*
 * On tap, builds the share text for the gallery's selected item and passes it to the player
 * control's showTip callback.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.core.utils.ShareUtils;

final class ShareClickListener implements View.OnClickListener {
    final PlayerControl control;

    ShareClickListener(PlayerControl control) {
        this.control = control;
    }

    @Override
    public final void onClick(View v) {
        control.callbacks.showTip(ShareUtils.getShareText(control.getContext(), control.mediaGallery.getSelectedMediaItem()));
    }
}
