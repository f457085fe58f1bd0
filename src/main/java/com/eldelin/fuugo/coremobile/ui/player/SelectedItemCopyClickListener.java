/*
 * On tap, builds the share text for the gallery's selected item and passes it to the player
 * control's showSubtitle callback.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.core.utils.ShareUtils;

final class SelectedItemCopyClickListener implements View.OnClickListener {
    final PlayerControl control;

    SelectedItemCopyClickListener(PlayerControl control) {
        this.control = control;
    }

    @Override
    public final void onClick(View v) {
        control.callbacks.showSubtitle(ShareUtils.getShareText(control.getContext(), control.mediaGallery.getSelectedMediaItem()));
    }
}
