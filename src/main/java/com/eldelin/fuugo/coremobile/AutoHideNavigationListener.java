/*
 * Watches PlayerActivity2's system UI visibility and asks it to hide the navigation bar after a
 * delay.
 */
package com.eldelin.fuugo.coremobile;

import android.os.Handler;
import android.view.View;

/**
 * The navigation bar is hidden again one second after it becomes visible.
 */
final class AutoHideNavigationListener implements View.OnSystemUiVisibilityChangeListener {

  final PlayerActivity2 activity;

  AutoHideNavigationListener(PlayerActivity2 activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onSystemUiVisibilityChange(int visibility) {
    if (visibility == View.VISIBLE) {
      // The Handler uses the looper of the calling thread, and each visible change posts its own
      // check, which leaves the decision to hideNavigationBarIfNeeded.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          activity.hideNavigationBarIfNeeded();
        }
      }, 1000L);
    }
  }
}
