package com.eldelin.fuugo.coremobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Adobe Pass asks for authentication: the activity shows the authorization required dialog.
 */
final class AuthenticationRequiredReceiver extends BroadcastReceiver {

  final BaseActivity activity;

  AuthenticationRequiredReceiver(BaseActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    BaseActivity.showAuthorizationRequiredDialog(activity);
  }
}
