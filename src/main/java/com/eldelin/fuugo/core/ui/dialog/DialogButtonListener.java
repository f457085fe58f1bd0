package com.eldelin.fuugo.core.ui.dialog;

import android.content.DialogInterface;

/**
 * Hands a button of a SimpleDialog on to the dialog's listener.
 */
final class DialogButtonListener implements DialogInterface.OnClickListener {
    final SimpleDialog dialog;

    DialogButtonListener(final SimpleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialog.onButton(which);
    }
}
