/*
 * Updates the product screen from an access status. Subscribed shows the ticket text, and also the
 * play button if the subscribable reports isSubscribed or isTrial. Any other status shows exactly
 * one of the unknown-age view, the restricted-age view or the purchase button.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.StatusListener;
import com.eldelin.fuugo.model.content.Subscribable;

final class ProductStatusListener implements StatusListener {

  final ProductActivity activity;
  final Subscribable subscribable;

  ProductStatusListener(ProductActivity activity, Subscribable subscribable) {
    super();
    this.activity = activity;
    this.subscribable = subscribable;
  }

  @Override
  public final void onStatus(AccessStatus status) {
    new StringBuilder("... status: ").append(status);
    if (status == AccessStatus.SUBSCRIBED) {
      activity.statusText.setText(activity.getString(R.string.you_have_a_ticket));
      final StringBuilder append;
      append = new StringBuilder("... is onair: ")
          .append(subscribable.isSubscribed())
          .append(", recording ready: ")
          .append(subscribable.isTrial());

      // Views are only made visible here, never hidden, so a later status adds to what an earlier
      // one showed.
      if (subscribable.isSubscribed() || subscribable.isTrial()) {
        activity.playButton.setVisibility(View.VISIBLE);
      }
    } else {
      if (status == AccessStatus.AGE_VERIFICATION_UNKNOWN_AGE) {
        activity.ageUnknownView.setVisibility(View.VISIBLE);
      } else if (status == AccessStatus.AGE_VERIFICATION_RESTRICTED) {
        activity.ageRestrictedView.setVisibility(View.VISIBLE);
      } else {
        activity.purchaseButton.setVisibility(View.VISIBLE);
      }
    }
  }
}
