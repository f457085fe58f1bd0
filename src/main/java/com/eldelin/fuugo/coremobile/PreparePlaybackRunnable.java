/*
 * When run, asks the player fragment to play the activity's selected video as it is at run time,
 * not at construction.
 */
package com.eldelin.fuugo.coremobile;

final class PreparePlaybackRunnable implements Runnable {

  final PlayerActivity3 activity;

  PreparePlaybackRunnable(PlayerActivity3 playerActivity3) {
    super();
    activity = playerActivity3;
  }

  @Override
  public final void run() {
    activity.playerFragment.play2(activity.selectedVideo);
  }
}
