/*
 * Acts on the two buttons of a SimpleDialog. Cancel only closes it. Confirm closes it, shows the
 * saving progress dialog, then has the application refresh its tracker.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialog.DialogCallback;
import com.eldelin.fuugo.core.ui.dialog.SimpleDialog;

/**
 * Confirm exits the app the way back does at progress level 0; cancel only dismisses.
 */
final class ExitDialogListener implements DialogCallback {

  final BaseActivity activity;
  final SimpleDialog dialog;

  ExitDialogListener(BaseActivity activity, SimpleDialog dialog) {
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
    // The dialog is dismissed first, so the progress dialog is left alone on screen. The cast
    // below assumes the activity's Application is a MobileApplication.
    activity.showProgressDialog(R.string.saving, R.string.please_wait);
    ((MobileApplication) activity.getApplication()).refreshTracker();
  }
}
