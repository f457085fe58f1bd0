package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialog.DialogCallback;
import com.eldelin.fuugo.core.ui.dialog.SimpleDialog;

/**
 * Login waits for Adobe Pass to name the page to open; cancel only dismisses.
 */
final class AuthorizationRequiredDialogListener implements DialogCallback {

  final BaseActivity activity;
  final SimpleDialog dialog;

  AuthorizationRequiredDialogListener(BaseActivity activity, SimpleDialog dialog) {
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
    BaseActivity.registerNavigateReceiver(activity);
  }
}
