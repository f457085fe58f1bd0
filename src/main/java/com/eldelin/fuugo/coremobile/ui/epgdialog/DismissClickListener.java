/*
 * Click handler that dismisses the Dialog held by the given MediaItemInfoDialog fragment; that
 * dialog attaches it to its OK button.
 */
package com.eldelin.fuugo.coremobile.ui.epgdialog;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final MediaItemInfoDialog dialog;

    DismissClickListener(MediaItemInfoDialog mediaItemInfoDialog) {
        dialog = mediaItemInfoDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.getDialog().dismiss();
    }
}
