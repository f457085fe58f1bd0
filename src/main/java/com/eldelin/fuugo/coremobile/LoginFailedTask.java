package com.eldelin.fuugo.coremobile;

/**
 * Tells the user that the live home's item can't play without the sign-in that failed.
 */
final class LoginFailedTask implements Runnable {
  final LiveHomeActivity2 activity;

  LoginFailedTask(LiveHomeActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.showMessageDialogRes(R.string.authorization_required_title);
  }
}
