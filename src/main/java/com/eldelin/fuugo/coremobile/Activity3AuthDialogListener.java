/*
 * Listener for the dialog that Activity3AuthDialogTask shows. Cancel and confirm both only dismiss
 * the dialog, and unlike the Activity2 version, confirm leaves the player open.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialog.SimpleDialog;
import com.eldelin.fuugo.core.ui.dialog.DialogCallback;

final class Activity3AuthDialogListener implements DialogCallback {

  final Activity3AuthDialogTask parent;
  final SimpleDialog dialog;

  Activity3AuthDialogListener(Activity3AuthDialogTask auth2, SimpleDialog frag) {
    super();
    parent = auth2;
    dialog = frag;
  }

  @Override
  public final void onCancel() {
    dialog.dismiss();
  }

  @Override
  public final void onConfirm() {
    dialog.dismiss();
  }
}
