package com.eldelin.fuugo.coremobile.ui.curtain;

import android.view.View;

/**
 * A curtain as the controls show it: its button and its page in the flipper.
 */
@Deprecated
public final class CurtainEntry {
    public final Curtain curtain;
    public final View button;

    public CurtainEntry(Curtain curtain, View button) {
        this.curtain = curtain;
        this.button = button;
    }
}
