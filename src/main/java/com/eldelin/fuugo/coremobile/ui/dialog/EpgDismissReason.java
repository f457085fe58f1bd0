package com.eldelin.fuugo.coremobile.ui.dialog;

/**
 * Why the vertical EPG closed; no reason is set when it is just closed.
 */
public enum EpgDismissReason {
    LIVESTREAM_SELECTED
}
