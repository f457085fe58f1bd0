package com.eldelin.fuugo.core.ui.dialog;

/**
 * Collects what a dialog shows; build() makes the dialog fragment. Style 1 shows the OK button,
 * and the cancel button only with a negative text; style 0 shows both.
 */
public class DialogBuilder {
    public String title = null;
    public String message = null;
    public int style = 0;
    public boolean cancelable = true;
    public String positiveText = null;
    public String negativeText = null;
    public int iconRes = 0;

    public final SimpleDialog build() {
        return SimpleDialog.newInstance(this);
    }
}
