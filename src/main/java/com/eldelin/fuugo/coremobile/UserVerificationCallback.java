package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.account.ErrorCallback;
import com.eldelin.fuugo.core.account.SubscriptionService;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.utils.Error;

/**
 * A user verified again may retry the playback at the address; a failed verification shows its
 * error. Either way the service is no longer pending.
 */
final class UserVerificationCallback implements ErrorCallback {

  final BaseActivity activity;
  final SubscriptionService service;
  final DataAddress address;

  UserVerificationCallback(BaseActivity activity, SubscriptionService service, DataAddress address) {
    super();
    this.activity = activity;
    this.service = service;
    this.address = address;
  }

  @Override
  public final void onSuccess() {
    activity.pendingTasks.remove(service);
    activity.onPlaybackRetry(address);
  }

  @Override
  public final void onError(Error error) {
    activity.pendingTasks.remove(service);
    activity.showErrorDialog(error);
  }
}
