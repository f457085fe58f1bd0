/*
 * Handles a SimpleDialog about an app that is not installed, holding that app's package name.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialog.DialogCallback;
import com.eldelin.fuugo.core.ui.dialog.SimpleDialog;

/**
 * Confirm opens the store page of the missing app; cancel only dismisses.
 */
final class MissingPackageDialogListener implements DialogCallback {

  final BaseActivity activity;
  final SimpleDialog dialog;
  final String packageName;

  MissingPackageDialogListener(BaseActivity activity, SimpleDialog dialog, String packageName) {
    super();
    this.activity = activity;
    this.dialog = dialog;
    this.packageName = packageName;
  }

  @Override
  public final void onCancel() {
    dialog.dismiss();
  }

  @Override
  public final void onConfirm() {
    dialog.dismiss();
    // The dialog is closed before the store page opens. The page comes from the static
    // BaseActivity helper, keyed by packageName.
    BaseActivity.openMarketPage(activity, packageName);
  }
}
