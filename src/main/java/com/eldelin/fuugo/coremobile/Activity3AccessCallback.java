package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.core.account.AgeVerificationCallback;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.ui.ids.ResolveListener;

/**
 * A pass lets the resolve listener proceed. Any other result is reported for the selected video,
 * and nothing is resolved.
 */
final class Activity3AccessCallback implements AgeVerificationCallback {

  final PlayerActivity3 activity;
  final ResolveListener item;

  Activity3AccessCallback(PlayerActivity3 playerActivity3, ResolveListener resolveListener) {
    super();
    activity = playerActivity3;
    item = resolveListener;
  }

  @Override
  public final void onResult(AccessStatus accessStatus) {
    if (accessStatus == AccessStatus.AGE_VERIFICATION_PASS) {
      item.onResolved();
    } else {
      // This uses the same address as the status listener: page and section come from the intent
      // extra, and the id comes from the selected video.
      final DataAddress address1 = activity.getIntent().getExtras()
          .getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
      final DataAddress address2 =
          DataAddress.forContent(address1.pageId, address1.sectionId, activity.selectedVideo.getIndex());

      activity.onPostAuthorization(accessStatus, address2);
      PlayerActivity3.stopPlaybackIfNeeded(accessStatus);
    }
  }
}
