package com.eldelin.fuugo.coremobile;

/**
 * A retried playback failed without telling why.
 */
final class RetryFailedTask implements Runnable {

  final BaseActivity activity;

  RetryFailedTask(BaseActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.showMessageDialog(R.string.failed_to_load_data);
  }
}
