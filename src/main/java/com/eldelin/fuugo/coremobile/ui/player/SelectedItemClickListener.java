/*
 * On tap, builds the share URL for the gallery's selected item and passes it to the player
 * control's showMessage callback.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.core.utils.ShareUtils;

final class SelectedItemClickListener implements View.OnClickListener {
    final PlayerControl control;

    SelectedItemClickListener(PlayerControl control) {
        this.control = control;
    }

    @Override
    public final void onClick(View v) {
        control.callbacks.showMessage(ShareUtils.getShareUrl(control.getContext(), control.mediaGallery.getSelectedMediaItem()));
    }
}
