package com.eldelin.fuugo.core.ui.dialog;

/**
 * The user's answer to a dialog.
 */
public interface DialogCallback {
    void onCancel();

    void onConfirm();
}
