package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.player.api.MediaItem;

/**
 * Moves the video selector's focus to the item of the given video, looked up when run.
 */
final class ScrollToItemTask implements Runnable {

  final PlayerActivity2 activity;
  final MediaItem video;

  ScrollToItemTask(PlayerActivity2 activity, MediaItem video) {
    super();
    this.activity = activity;
    this.video = video;
  }

  @Override
  public final void run() {
    activity.videoSelector.setFocusToItem(PlayerActivity2.getMediaItem(activity, video));
  }
}
