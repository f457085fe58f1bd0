/*
 * When run, passes the activity's selected video, read at run time, to the player fragment's
 * onVideoPrepared.
 */
package com.eldelin.fuugo.coremobile;

final class StopPlaybackRunnable implements Runnable {

  final PlayerActivity3 activity;

  StopPlaybackRunnable(PlayerActivity3 activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.playerFragment.onVideoPrepared(activity.selectedVideo);
  }
}
