/*
 * Reacts to the access status of one media item in PlayerActivity2. Subscribed or free content is
 * handed to the player fragment as the new video. Any other status stops and resets the player and
 * then reports the error.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.StatusListener;
import com.eldelin.fuugo.player.api.MediaItem;

final class ItemStatusListener implements StatusListener {

  final PlayerActivity2 activity;
  final MediaItem item;

  ItemStatusListener(PlayerActivity2 playerActivity2, MediaItem item) {
    activity = playerActivity2;
    this.item = item;
  }

  @Override
  public final void onStatus(AccessStatus accessStatus) {
    if (accessStatus != AccessStatus.SUBSCRIBED && accessStatus != AccessStatus.FREE) {
      final PlayerActivity2 playerActivity = activity;

      // Stopping and resetting happen before the error is handled, so the rejected item is no
      // longer playing at that point.
      playerActivity.playerFragment.stopPlayback();
      playerActivity.playerFragment.reset();
      playerActivity.handleAuthorizationError(accessStatus, item);
      PlayerActivity2.stopPlaybackIfNeeded(playerActivity, accessStatus);
    } else {
      activity.playerFragment.updateVideo(item);
    }
  }
}
