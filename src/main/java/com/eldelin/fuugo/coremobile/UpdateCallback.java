package com.eldelin.fuugo.coremobile;

/**
 * The content update has finished: the home screen is set up again.
 */
final class UpdateCallback implements Runnable {

  final BaseHomeActivity activity;

  UpdateCallback(BaseHomeActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void run() {
    BaseHomeActivity.onUpdateFinished(activity);
  }
}
