/*
 * Polls every 300 ms on the view's eventHandler until the service is bound, then starts the stream
 * at seekTarget. Once the view is detached it stops re-posting.
 */
package com.akamai.media;

final class HardwareWaitRunnable implements Runnable {
    final VideoPlayerViewHardware view;

    HardwareWaitRunnable(VideoPlayerViewHardware videoplayerviewhardware) {
        this.view = videoplayerviewhardware;
    }

    public final void run() {
        if (!this.view.detached) {
            if (!this.view.serviceBound) {
                this.view.eventHandler.postDelayed(this, 300L);
            } else {
                VideoPlayerViewHardware.startServiceStream(this.view, this.view.streamUrl, this.view.seekTarget);
            }
        }
    }
}
