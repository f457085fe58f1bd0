/*
 * Answers the two buttons of a subscribe prompt on the given activity: both dismiss the given
 * dialog, and confirming then calls launchLogin after the dismissal.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialog.DialogCallback;
import com.eldelin.fuugo.core.ui.dialog.SimpleDialog;

/**
 * Next opens the login; cancel only dismisses.
 */
final class SubscribeDialogListener implements DialogCallback {

  final BaseActivity activity;
  final SimpleDialog dialog;

  SubscribeDialogListener(BaseActivity activity, SimpleDialog dialog) {
    super();
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onCancel() {
    dialog.dismiss();
  }

  @Override
  public final void onConfirm() {
    dialog.dismiss();
    activity.launchLogin();
  }
}
