package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.StatusListener;
import com.eldelin.fuugo.core.utils.DataAddress;

/**
 * SUBSCRIBED or FREE posts a playback update. Any other status is reported against an address
 * rebuilt for the selected video.
 */
final class Activity3StatusListener implements StatusListener {

  final PlayerActivity3 activity;

  Activity3StatusListener(PlayerActivity3 activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onStatus(AccessStatus accessStatus) {
    if (accessStatus != AccessStatus.SUBSCRIBED && accessStatus != AccessStatus.FREE) {
      // The intent must carry the data-address extra. Its page and section are kept and only the id
      // becomes the selected video's.
      final DataAddress address1 =
          activity.getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
      final DataAddress address2 =
          DataAddress.forContent(address1.pageId, address1.sectionId, activity.selectedVideo.getIndex());

      activity.onPostAuthorization(accessStatus, address2);
      PlayerActivity3.stopPlaybackIfNeeded(accessStatus);
    } else {
      activity.postPlaybackUpdate();
    }
  }
}
