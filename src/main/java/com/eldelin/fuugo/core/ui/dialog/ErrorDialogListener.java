package com.eldelin.fuugo.core.ui.dialog;

/**
 * Told how an error dialog went away: closed with its button, or cancelled.
 */
public interface ErrorDialogListener {
    void onDialogDismissed();

    void onDialogCancelled();
}
