package com.eldelin.fuugo.coremobile.ui.dialog;

import android.content.DialogInterface;

import com.eldelin.fuugo.model.content.Content;

/**
 * The vertical EPG's screen: it reads why the EPG closed and which channel was chosen.
 */
public abstract class EpgDialogListener implements DialogInterface.OnDismissListener {
    public EpgDismissReason dismissReason = null;
    public Content selectedLivestream = null;

    public abstract void dismissDialog();
}
