/*
 * Answers the two buttons of a subscription offer: both dismiss the dialog, and confirming then
 * passes the address kept since construction to the activity's launchShop.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialog.DialogCallback;
import com.eldelin.fuugo.core.ui.dialog.SimpleDialog;
import com.eldelin.fuugo.core.utils.DataAddress;

/**
 * Next opens the shop for the item at the address; cancel only dismisses.
 */
final class SubscriptionOfferListener implements DialogCallback {

  final BaseActivity activity;
  final SimpleDialog dialog;
  /**
   * The item's address, handed to launchShop unchanged on confirm.
   */
  final DataAddress address;

  SubscriptionOfferListener(BaseActivity activity, SimpleDialog dialog, DataAddress address) {
    super();
    this.activity = activity;
    this.dialog = dialog;
    this.address = address;
  }

  @Override
  public final void onCancel() {
    dialog.dismiss();
  }

  @Override
  public final void onConfirm() {
    dialog.dismiss();
    activity.launchShop(address);
  }
}
