/*
 * Handles the buttons of a plain message SimpleDialog; the activity is kept but neither callback
 * calls it.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialog.DialogCallback;
import com.eldelin.fuugo.core.ui.dialog.SimpleDialog;

/**
 * Either button dismisses the message.
 */
final class MessageDialogListener implements DialogCallback {

  final BaseActivity activity;
  final SimpleDialog dialog;

  MessageDialogListener(BaseActivity activity, SimpleDialog dialog) {
    super();
    this.activity = activity;
    this.dialog = dialog;
  }

  /**
   * Cancel and confirm do the same thing, so the dialog has no choice to report.
   */
  @Override
  public final void onCancel() {
    dialog.dismiss();
  }

  @Override
  public final void onConfirm() {
    dialog.dismiss();
  }
}
