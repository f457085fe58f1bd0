package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.core.account.AgeVerificationCallback;

/**
 * Checks the age limit of the live home's current programme; while it passes, the check repeats
 * every minute, and any other result is handled as a refused authorization.
 */
final class AgeVerificationTask implements Runnable, AgeVerificationCallback {
  final LiveHomeActivity2 activity;

  AgeVerificationTask(LiveHomeActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    ((MobileApplication) activity.getApplication()).tokenStrategy.verifyAge(activity.getCurrentItem(), this);
  }

  @Override
  public final void onResult(AccessStatus status) {
    if (status != AccessStatus.AGE_VERIFICATION_PASS) {
      activity.handleAuthorization(status, activity.currentMediaItem);
    } else {
      activity.handler.postDelayed(this, 60000L);
    }
  }
}
