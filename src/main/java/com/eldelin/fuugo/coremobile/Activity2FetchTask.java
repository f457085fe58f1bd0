package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.content.Content;

/**
 * Checks the current video with the age verifier. Its callback posts this same task again, so the
 * check repeats while access holds.
 */
final class Activity2FetchTask implements Runnable {

  final PlayerActivity2 activity;

  private Activity2FetchTask(PlayerActivity2 activity) {
    super();
    this.activity = activity;
  }

  // The byte argument is unused; it only opens the private constructor to the package.
  Activity2FetchTask(PlayerActivity2 activity, byte marker) {
    this(activity);
  }

  @Override
  public final void run() {
    Content content = PlayerActivity2.getMediaItem(activity, activity.currentVideo);
    ((MobileApplication) activity.getApplication()).tokenStrategy
        .verifyAge(content, new Activity2FetchCallback(this));
  }
}
