/*
 * Builds an error dialog fragment whose title and text travel in its arguments, and onCreateDialog
 * reads them back into an AlertDialog with one OK button. The cancelled flag links onCancel to
 * onDismiss, so a cancel is not reported as a dismissal as well.
 */
package com.eldelin.fuugo.core.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.eldelin.fuugo.utils.Error;

import java.util.Vector;

/**
 * Shows one error (its code as the title, its message and details) or a list of errors under a
 * title and message. The listener hears whether it was closed or cancelled.
 */
public final class ErrorDialog extends DialogFragment {

    public ErrorDialogListener listener = null;
    private boolean cancelled = false;

    public static ErrorDialog forError(final Error error) {
        return create(error.code, text(error));
    }

    public static ErrorDialog forErrors(final String title, final String message, final Vector<Error> errors) {
        final StringBuilder text = new StringBuilder(message);
        // Each error follows a blank line, so "Oops" with errors A and B reads "Oops\n\nA\n\nB".
        for (Error error : errors) {
            text.append("\n\n").append(text(error));
        }
        return create(title, text.toString());
    }

    private static String text(final Error error) {
        // Details go on their own line under the message, so message "M" with details "D" gives
        // "M\nD". Null or empty details leave just the message.
        return error.details == null || error.details.isEmpty() ? error.message : error.message + "\n" + error.details;
    }

    private static ErrorDialog create(final String title, final String message) {
        final ErrorDialog dialog = new ErrorDialog();
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The OK button has no listener of its own. Pressing it only dismisses the dialog, which
        // reaches onDismiss.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        // This is set before onDismiss runs for the same closing, so that method skips its
        // callback.
        cancelled = true;
        if (listener != null) {
            listener.onDialogCancelled();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null && !cancelled) {
            listener.onDialogDismissed();
        }
    }
}
