package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.StatusListener;
import com.eldelin.fuugo.core.account.ErrorCallback;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.utils.Error;

/**
 * Once the user has logged in at the item's paywall, the item is authorized for him; a failed
 * login reports ERROR.
 */
final class OctoshapeAuthenticationCallback implements ErrorCallback {

  final BaseActivity activity;
  final Content item;
  final StatusListener listener;

  OctoshapeAuthenticationCallback(BaseActivity activity, Content item, StatusListener listener) {
    super();
    this.activity = activity;
    this.item = item;
    this.listener = listener;
  }

  @Override
  public final void onSuccess() {
    ((MobileApplication) activity.getApplication()).authorizer.authorize(item, listener);
  }

  @Override
  public final void onError(Error error) {
    listener.onStatus(AccessStatus.ERROR);
  }
}
