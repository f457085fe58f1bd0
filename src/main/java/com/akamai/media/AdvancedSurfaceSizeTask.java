/*
 * Runnable that sizes the player's surface holder to the current video width and height, skipping
 * the resize once the player has been marked detached.
 */
package com.akamai.media;

final class AdvancedSurfaceSizeTask
implements Runnable {

    AdvancedSurfaceSizeTask(final VideoPlayerViewHardwareAdvanced advancedPlayer) {
        this.advancedPlayer = advancedPlayer;
    }

    @Override
    public final void run() {
        if (!this.advancedPlayer.detached) {
            this.advancedPlayer.surfaceHolder.setFixedSize(this.advancedPlayer.videoWidth, this.advancedPlayer.videoHeight);
        }
    }

    final VideoPlayerViewHardwareAdvanced advancedPlayer;
}
