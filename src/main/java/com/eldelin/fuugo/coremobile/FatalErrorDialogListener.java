/*
 * Reacts to an ErrorDialog closing. Dismissing or cancelling it shows the saving progress dialog
 * and has the MobileApplication refresh its tracker.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialog.ErrorDialog;
import com.eldelin.fuugo.core.ui.dialog.ErrorDialogListener;

/**
 * The app can't go on after a fatal error: closing the dialog exits it.
 */
final class FatalErrorDialogListener implements ErrorDialogListener {

  final BaseActivity activity;
  final ErrorDialog dialog;

  FatalErrorDialogListener(BaseActivity activity, ErrorDialog dialog) {
    super();
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onDialogDismissed() {
    activity.showProgressDialog(R.string.saving, R.string.please_wait);
    ((MobileApplication) activity.getApplication()).refreshTracker();
  }

  @Override
  public final void onDialogCancelled() {
    // Cancelling takes the same path as dismissing, so neither way out of the dialog skips the
    // refresh.
    onDialogDismissed();
  }
}
