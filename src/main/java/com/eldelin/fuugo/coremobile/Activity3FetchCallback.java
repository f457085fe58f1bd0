/*
 * Receives the result of Activity3FetchTask's age check. A pass reposts that same task after 60 s,
 * repeating the check. Any other status reports the failure for the selected video's address and
 * may stop playback.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.core.account.AgeVerificationCallback;
import com.eldelin.fuugo.core.utils.DataAddress;

final class Activity3FetchCallback implements AgeVerificationCallback {

  final Activity3FetchTask parent;

  Activity3FetchCallback(Activity3FetchTask activity3FetchTask) {
    super();
    parent = activity3FetchTask;
  }

  @Override
  public final void onResult(AccessStatus accessStatus) {
    if (accessStatus != AccessStatus.AGE_VERIFICATION_PASS) {
      // Page and section come from the intent's data-address extra, which must be present here,
      // and only the content id is the selected video's index. For example, page 4, section 2 and
      // index 7 give forContent(4, 2, 7).
      final DataAddress address1 =
          parent.activity.getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
      final DataAddress address2 =
          DataAddress.forContent(address1.pageId, address1.sectionId, parent.activity.selectedVideo.getIndex());

      parent.activity.onPostAuthorization(accessStatus, address2);
      PlayerActivity3.stopPlaybackIfNeeded(accessStatus);
    } else {
      // Still allowed: check again in one minute.
      parent.activity.handler.postDelayed(parent, 60000L);
    }
  }
}
