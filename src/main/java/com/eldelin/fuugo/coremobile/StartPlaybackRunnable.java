/*
 * When run, loads the activity's videos list into the player fragment, reading the list at run
 * time.
 */
package com.eldelin.fuugo.coremobile;

final class StartPlaybackRunnable implements Runnable {

  final PlayerActivity3 activity;

  StartPlaybackRunnable(PlayerActivity3 playerActivity3) {
    super();
    activity = playerActivity3;
  }

  @Override
  public final void run() {
    activity.playerFragment.loadVideos(activity.videos);
  }
}
