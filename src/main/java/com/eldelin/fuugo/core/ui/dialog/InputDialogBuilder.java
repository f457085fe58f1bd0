package com.eldelin.fuugo.core.ui.dialog;

/**
 * A dialog builder for a text field; masked hides what is typed, as for a PIN.
 */
public final class InputDialogBuilder extends DialogBuilder {
    public boolean masked = false;
}
