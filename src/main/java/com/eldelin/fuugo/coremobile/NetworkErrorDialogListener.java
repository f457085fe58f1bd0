/*
 * Handles the network error SimpleDialog.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;
import android.provider.Settings;

import com.eldelin.fuugo.core.ui.dialog.DialogCallback;
import com.eldelin.fuugo.core.ui.dialog.SimpleDialog;

/**
 * Settings opens the device's network settings; Exit exits the app.
 */
final class NetworkErrorDialogListener implements DialogCallback {

  final BaseActivity activity;
  final SimpleDialog dialog;

  NetworkErrorDialogListener(BaseActivity activity, SimpleDialog dialog) {
    super();
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onCancel() {
    // Cancel does what the exit dialog's confirm does: it closes the dialog, shows the saving
    // progress and refreshes the MobileApplication's tracker.
    dialog.dismiss();
    activity.showProgressDialog(R.string.saving, R.string.please_wait);
    ((MobileApplication) activity.getApplication()).refreshTracker();
  }

  @Override
  public final void onConfirm() {
    dialog.dismiss();
    // Opens the system's wireless settings screen after the dialog is gone.
    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
  }
}
