/*
 * Handles the EPG dialog closing on the live home screen. It may refresh the host fragment, always
 * removes the vertical EPG fragment, and seeks the player to a livestream only when one was
 * picked.
 */
package com.eldelin.fuugo.coremobile;

import android.content.DialogInterface;

import com.eldelin.fuugo.coremobile.ui.dialog.EpgDialog;
import com.eldelin.fuugo.coremobile.ui.dialog.EpgDialogListener;
import com.eldelin.fuugo.coremobile.ui.dialog.EpgDismissReason;
import com.eldelin.fuugo.model.content.Content;

final class LiveHomeEpgDismissListener extends EpgDialogListener {

    private final LiveHomeActivity2 activity;
    /**
     * When true, the host fragment's view is refreshed on every dismiss, whatever the reason.
     */
    private final boolean refreshOnDismiss;
    private final EpgDialog dialog;

    LiveHomeEpgDismissListener(
            final LiveHomeActivity2 activity,
            final boolean refreshOnDismiss,
            final EpgDialog dialog) {
        this.activity = activity;
        this.refreshOnDismiss = refreshOnDismiss;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        new StringBuilder("onDismiss() - epg dismissed with reason: ").append(dismissReason);
        if (refreshOnDismiss) {
            activity.hostFragment.refreshView();
        }

        activity.removeFragment("com.eldelin.fuugo.core.tag.epg.vertical");

        // dismissReason and selectedLivestream are inherited from EpgDialogListener. Any other
        // reason ends once the fragment is removed.
        if (dismissReason == EpgDismissReason.LIVESTREAM_SELECTED) {

            final Content item = selectedLivestream;
            if (item != null) {
                new StringBuilder("... request playback for: ").append(item);
                activity.hostFragment.seekToPosition(selectedLivestream.getPosition());
            }
        }
    }

    /**
     * Dismisses the dialog given at construction. In onDismiss, the parameter of the same name
     * shadows this field and is not read.
     */
    @Override
    public final void dismissDialog() {
        dialog.dismiss();
    }
}
