package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.utils.Error;

/**
 * Shows the error that a login or a retried playback ended with.
 */
final class LoginErrorTask implements Runnable {

  final BaseActivity activity;
  final Error error;

  LoginErrorTask(BaseActivity activity, Error error) {
    super();
    this.activity = activity;
    this.error = error;
  }

  @Override
  public final void run() {
    activity.showErrorDialog(error);
  }
}
