package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.content.Content;

/**
 * Checks the selected video's content with the age verifier. The callback posts this task again
 * every minute while the check passes.
 */
final class Activity3FetchTask implements Runnable {

  final PlayerActivity3 activity;

  private Activity3FetchTask(PlayerActivity3 activity) {
    super();
    this.activity = activity;
  }

  // The byte argument is unused; it only opens the private constructor to the package.
  Activity3FetchTask(PlayerActivity3 activity, byte marker) {
    this(activity);
  }

  @Override
  public final void run() {
    Content content = activity.findItemFor(activity.selectedVideo);
    ((MobileApplication) activity.getApplication()).tokenStrategy
        .verifyAge(content, new Activity3FetchCallback(this));
  }
}
