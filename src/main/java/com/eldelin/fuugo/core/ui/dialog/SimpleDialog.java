/*
 * Stores a DialogBuilder's texts in fragment arguments and turns them back into an AlertDialog.
 * Every button press and any cancel end in onButton, which sends the positive button to onConfirm
 * and anything else to onCancel. Subclasses reuse arguments() and buttons() to add their own
 * arguments and views.
 */
package com.eldelin.fuugo.core.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A title, a message and the builder's buttons. The positive button confirms and the negative one
 * cancels, through the listener; without a listener either button only closes the dialog.
 */
public class SimpleDialog extends DialogFragment {

    /**
     * The listener is not kept in the arguments, so setListener must be called on each instance
     * that should report.
     */
    private DialogCallback listener = null;

    static SimpleDialog newInstance(final DialogBuilder builder) {
        final SimpleDialog dialog = new SimpleDialog();
        dialog.setArguments(arguments(builder));
        dialog.setCancelable(builder.cancelable);
        return dialog;
    }

    static Bundle arguments(final DialogBuilder builder) {
        final Bundle args = new Bundle();
        args.putString("title", builder.title);
        args.putString("message", builder.message);
        args.putString("positive", builder.positiveText);
        args.putString("negative", builder.negativeText);
        // Decides whether a negative button appears: always with style 0, and with any other style
        // only when there is a negative text. For example, style 1 with no negative text shows OK
        // alone.
        args.putBoolean("cancel", builder.style == 0 || builder.negativeText != null);
        args.putInt("icon", builder.iconRes);
        return args;
    }

    public void setListener(final DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return buttons(new AlertDialog.Builder(getActivity())).create();
    }

    final AlertDialog.Builder buttons(final AlertDialog.Builder builder) {
        final Bundle args = getArguments();
        final DialogButtonListener buttonListener = new DialogButtonListener(this);
        builder.setTitle(args.getString("title")).setMessage(args.getString("message")).setIcon(args.getInt("icon"));
        final String positive = args.getString("positive");
        // Missing button texts fall back to the platform's OK and Cancel strings.
        builder.setPositiveButton(positive != null ? positive : getString(android.R.string.ok), buttonListener);
        if (args.getBoolean("cancel")) {
            final String negative = args.getString("negative");
            builder.setNegativeButton(negative != null ? negative : getString(android.R.string.cancel), buttonListener);
        }
        return builder;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel, such as with the back key, counts as the negative button, so the listener
        // hears onCancel.
        onButton(DialogInterface.BUTTON_NEGATIVE);
    }

    final void onButton(final int which) {
        if (listener != null) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                listener.onConfirm();
            } else {
                listener.onCancel();
            }
        }
    }
}
