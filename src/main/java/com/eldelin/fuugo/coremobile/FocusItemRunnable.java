/*
 * When run, looks up the content that matches the stored media item and moves the gallery
 * section's focus to it.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.player.api.MediaItem;

final class FocusItemRunnable implements Runnable {

  final PlayerActivity3 activity;
  final MediaItem item;

  FocusItemRunnable(PlayerActivity3 activity, MediaItem item) {
    super();
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run() {
    activity.gallerySection.setFocusToItem(activity.findItemFor(item));
  }
}
