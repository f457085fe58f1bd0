package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.StatusListener;
import com.eldelin.fuugo.core.account.ErrorCallback;
import com.eldelin.fuugo.core.account.SubscriptionService;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.utils.Error;

/**
 * Once the paywall has verified the user, the item is authorized for him; a failed verification
 * reports ERROR. Either way the service is no longer pending.
 */
final class PaywallAuthorizationCallback implements ErrorCallback {

  final BaseActivity activity;
  final SubscriptionService service;
  final Content item;
  final StatusListener listener;

  PaywallAuthorizationCallback(BaseActivity activity, SubscriptionService service, Content item, StatusListener listener) {
    super();
    this.activity = activity;
    this.service = service;
    this.item = item;
    this.listener = listener;
  }

  @Override
  public final void onSuccess() {
    activity.pendingTasks.remove(service);
    ((MobileApplication) activity.getApplication()).authorizer.authorize(item, listener);
  }

  @Override
  public final void onError(Error error) {
    activity.pendingTasks.remove(service);
    listener.onStatus(AccessStatus.ERROR);
  }
}
