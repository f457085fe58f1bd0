/*
 * Adds a text field to the simple dialog. The masked flag joins the builder's shared arguments,
 * and onCreateDialog places the field under the title, message and buttons that buttons() sets.
 */
package com.eldelin.fuugo.core.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

/**
 * A simple dialog with a text field under its message.
 */
public final class InputDialog extends SimpleDialog {

    private EditText input;

    public static InputDialog newInstance(final InputDialogBuilder builder) {
        final InputDialog dialog = new InputDialog();
        final Bundle args = arguments(builder);
        args.putBoolean("masked", builder.masked);
        dialog.setArguments(args);
        dialog.setCancelable(builder.cancelable);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        input = new EditText(getActivity());
        if (getArguments().getBoolean("masked")) {
            // Masked input accepts digits only and hides them like a password.
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        return buttons(new AlertDialog.Builder(getActivity())).setView(input).create();
    }

    /**
     * Reads the field that onCreateDialog creates, so the dialog must have been created before
     * this is called.
     */
    public String getText() {
        return input.getText().toString();
    }
}
