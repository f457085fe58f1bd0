package com.eldelin.fuugo.core.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A title, a message and an OK button that closes the dialog.
 */
public class SimpleDialog extends DialogFragment {

    static SimpleDialog newInstance(final DialogBuilder builder) {
        final SimpleDialog dialog = new SimpleDialog();
        final Bundle args = new Bundle();
        args.putString("title", builder.title);
        args.putString("message", builder.message);
        dialog.setArguments(args);
        dialog.setCancelable(builder.cancelable);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
