/*
 * Runs a half-second polling loop for the advanced player. Each message 1 checks playback progress
 * and posts itself again while the player is playing, so the loop stops once playing is false. It
 * fires event 0 when the time position moves and event 7 when the bitrate changes.
 */
package com.akamai.media;

import android.os.Handler;
import android.os.Message;

final class AdvancedPlaybackMonitorHandler
extends Handler {

    AdvancedPlaybackMonitorHandler(final VideoPlayerViewHardwareAdvanced advancedPlayer) {
        this.advancedPlayer = advancedPlayer;
    }

    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1: {
                if (this.advancedPlayer.playing) {
                    if (this.advancedPlayer.playlistManager.hasReachedEnd()) {
                        this.advancedPlayer.getMinBitrate();
                    }
                    else if (this.advancedPlayer.segmentIndex != this.advancedPlayer.getTimePosition()) {
                        this.advancedPlayer.segmentIndex = this.advancedPlayer.getTimePosition();
                        this.advancedPlayer.notifyEvent(0);
                    }
                    // poll again every half second while playing
                    this.sendMessageDelayed(this.obtainMessage(1), 500L);
                }
                // This check runs whether or not the player is playing. A recorded currentBitrate
                // of -1 skips it, and resetCurrentBitrate runs before event 7 is dispatched.
                if (this.advancedPlayer.currentBitrate != -1L && this.advancedPlayer.currentBitrate != this.advancedPlayer.getCurrentBitrate()) {
                    this.advancedPlayer.resetCurrentBitrate();
                    this.advancedPlayer.notifyEvent(7);
                    break;
                }
                break;
            }
        }
    }

    final VideoPlayerViewHardwareAdvanced advancedPlayer;
}
