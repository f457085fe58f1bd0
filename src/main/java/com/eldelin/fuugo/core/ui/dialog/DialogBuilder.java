package com.eldelin.fuugo.core.ui.dialog;

/**
 * Collects what a dialog shows; build() makes the dialog fragment.
 */
public final class DialogBuilder {
    public String title = null;
    public String message = null;
    public int style = 0;
    public boolean cancelable = true;

    public final SimpleDialog build() {
        return SimpleDialog.newInstance(this);
    }
}
