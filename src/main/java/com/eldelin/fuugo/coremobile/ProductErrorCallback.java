/*
 * Callback for an account operation on one subscribable; on success it asks the product activity
 * to check that subscribable's subscription again.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.content.Subscribable;
import com.eldelin.fuugo.core.account.ErrorCallback;
import com.eldelin.fuugo.utils.Error;

final class ProductErrorCallback implements ErrorCallback {

  final ProductActivity activity;
  final Subscribable subscribable;

  ProductErrorCallback(ProductActivity productActivity2, Subscribable subscribable) {
    super();
    activity = productActivity2;
    this.subscribable = subscribable;
  }

  @Override
  public final void onSuccess() {
    // The subscribable is the one stored at construction, so the check applies to that same item.
    activity.checkSubscription(subscribable);
  }

  @Override
  public final void onError(Error error) {
    final StringBuilder append = new StringBuilder("onError() - ERROR - ").append(error);
  }
}
