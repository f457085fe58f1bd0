/*
 * Answers the age PIN dialog shown for one item, holding the activity, the dialog and that item.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialog.DialogCallback;
import com.eldelin.fuugo.core.ui.dialog.InputDialog;
import com.eldelin.fuugo.model.content.Content;

/**
 * Confirm checks the PIN typed in the dialog for the item; cancel only dismisses.
 */
final class AgePinListener implements DialogCallback {

  final BaseActivity activity;
  final InputDialog dialog;
  final Content item;

  AgePinListener(BaseActivity activity, InputDialog dialog, Content item) {
    super();
    this.activity = activity;
    this.dialog = dialog;
    this.item = item;
  }

  @Override
  public final void onCancel() {
    dialog.dismiss();
  }

  @Override
  public final void onConfirm() {
    // The PIN is read before the dialog is dismissed, then handed with the item to
    // BaseActivity.verifyAgePin.
    final String pin = dialog.getText();
    dialog.dismiss();
    BaseActivity.verifyAgePin(activity, pin, item);
  }
}
