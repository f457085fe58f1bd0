package com.eldelin.fuugo.coremobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Adobe Pass asks to open a page, the intent's data, such as the provider's login page.
 */
final class NavigateReceiver extends BroadcastReceiver {

  final BaseActivity activity;

  NavigateReceiver(BaseActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    activity.openUrl(intent.getDataString());
  }
}
