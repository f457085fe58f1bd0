/*
 * Handles the two buttons of the dialog that Activity2AuthDialogTask shows. Cancel only dismisses
 * it, while confirm dismisses it and then closes the activity's player fragment.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialog.SimpleDialog;
import com.eldelin.fuugo.core.ui.dialog.DialogCallback;

final class Activity2AuthDialogListener implements DialogCallback {

  final Activity2AuthDialogTask parent;
  final SimpleDialog dialog;

  Activity2AuthDialogListener(Activity2AuthDialogTask activity2AuthDialogTask, SimpleDialog simpleDialog) {
    super();
    parent = activity2AuthDialogTask;
    dialog = simpleDialog;
  }

  @Override
  public final void onCancel() {
    dialog.dismiss();
  }

  @Override
  public final void onConfirm() {
    dialog.dismiss();
    // Dismissal comes first, so the dialog is gone before the player fragment is closed.
    parent.activity.playerFragment.close(true);
  }
}
