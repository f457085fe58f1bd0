/*
 * Receives the result of Activity2FetchTask's age check. Any status other than a pass reports the
 * error for the current video and may stop playback. A pass reposts that same task, so the check
 * repeats every 60 s until it fails.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.core.account.AgeVerificationCallback;

final class Activity2FetchCallback implements AgeVerificationCallback {

  final Activity2FetchTask task;

  Activity2FetchCallback(Activity2FetchTask activity2FetchTask) {
    super();
    this.task = activity2FetchTask;
  }

  @Override
  public final void onResult(AccessStatus accessStatus) {
    if (accessStatus != AccessStatus.AGE_VERIFICATION_PASS) {
      task.activity.handleAuthorizationError(accessStatus, task.activity.currentVideo);
      PlayerActivity2.stopPlaybackIfNeeded(task.activity, accessStatus);
    } else {
      // Still allowed: check again in one minute.
      task.activity.handler.postDelayed(task, 60000L);
    }
  }
}
