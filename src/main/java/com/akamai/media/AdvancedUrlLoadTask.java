/*
 * Runnable that starts streaming the player's current streamUrl, unless the player has been marked
 * detached by the time it runs.
 */
package com.akamai.media;

final class AdvancedUrlLoadTask
implements Runnable {

    AdvancedUrlLoadTask(final VideoPlayerViewHardwareAdvanced advancedPlayer) {
        this.advancedPlayer = advancedPlayer;
    }

    @Override
    public final void run() {
        if (!this.advancedPlayer.detached) {
            this.advancedPlayer.startStreaming(this.advancedPlayer.streamUrl);
        }
    }

    final VideoPlayerViewHardwareAdvanced advancedPlayer;
}
