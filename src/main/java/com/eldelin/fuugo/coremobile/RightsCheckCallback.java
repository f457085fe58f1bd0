package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.StatusListener;
import com.eldelin.fuugo.model.content.Content;

/**
 * The result of checking the rights of the live home's current item again: a refusal stops it and
 * is shown as for any authorization.
 */
final class RightsCheckCallback implements StatusListener {
  final LiveHomeActivity2 activity;
  final Content content;

  RightsCheckCallback(LiveHomeActivity2 activity, Content content) {
    this.activity = activity;
    this.content = content;
  }

  @Override
  public final void onStatus(AccessStatus status) {
    new StringBuilder("onStatus() - ").append(content).append(", ").append(status);
    activity.handleAuthorization(status, activity.currentMediaItem);
  }
}
