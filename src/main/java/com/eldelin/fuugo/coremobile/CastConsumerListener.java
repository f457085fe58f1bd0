/*
 * Receives the cast library's video cast callbacks and forwards each one to CastPlayerActivity,
 * which keeps the playback location and the current item.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.ui.cast.PlaybackSource;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;

/**
 * Hands what happens on the cast device to the activity's cast hooks.
 */
final class CastConsumerListener implements IVideoCastConsumer {

  final CastPlayerActivity activity;

  CastConsumerListener(CastPlayerActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onDeviceConnected() {
    // A connection counts as both the device being ready and the app running on it, in that order.
    activity.onRemoteDeviceReady();
    activity.onRemoteAppRunning();
  }

  /**
   * Playback comes back to this device.
   */
  @Override
  public final void onDeviceDisconnected() {
    // The location is set before the change is reported, so the hook sees LOCAL.
    activity.playbackLocation = PlaybackSource.LOCAL;
    activity.onPlaybackLocationChanged(true);
  }

  @Override
  public final void onPlaybackStatusChanged() {
    activity.onCastStateChanged();
  }

  @Override
  public final void onMediaChanged() {
    // The activity's own current item is passed as the item now on the remote device.
    activity.onRemoteItemChanged(activity.currentItem);
  }
}
