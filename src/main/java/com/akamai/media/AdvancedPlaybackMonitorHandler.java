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
                        VideoPlayerViewHardwareAdvanced.onPlaybackFinished(this.advancedPlayer);
                    }
                    else if (this.advancedPlayer.segmentInfoListeners != this.advancedPlayer.getTimePosition()) {
                        this.advancedPlayer.segmentInfoListeners = this.advancedPlayer.getTimePosition();
                        this.advancedPlayer.notifyEvent(0);
                    }
                    // poll again every half second while playing
                    this.sendMessageDelayed(this.obtainMessage(1), 500L);
                }
                if (this.advancedPlayer.currentBitrate != -1L && this.advancedPlayer.currentBitrate != this.advancedPlayer.getCurrentBitrate()) {
                    VideoPlayerViewHardwareAdvanced.onBitrateChanged(this.advancedPlayer);
                    this.advancedPlayer.notifyEvent(7);
                    break;
                }
                break;
            }
        }
    }

    final VideoPlayerViewHardwareAdvanced advancedPlayer;
}
