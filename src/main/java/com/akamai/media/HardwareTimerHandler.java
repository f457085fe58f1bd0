/*
 * Drives the hardware view's periodic checks. Message 1 is a tick that re-posts itself every 500
 * ms while mediaPlayer is set. Message 2 dispatches event 3 and stops the view.
 */
package com.akamai.media;

import android.os.Handler;
import android.os.Message;

import java.util.Date;

final class HardwareTimerHandler extends Handler {
    final VideoPlayerViewHardware view;

    HardwareTimerHandler(VideoPlayerViewHardware view1) {
        super();
        view = view1;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                if (view.mediaPlayer != null) {
                    if (view.isPlaying()) {
                        view.sendMessage(16, 0);

                        // For playback that is not onDemand, event 0 fires only when the time
                        // position differs from the last one seen.
                        if (!view.onDemand
                                && view.lastKnownTime != view
                                .getTimePosition()) {
                            view.lastKnownTime = view.getTimePosition();

                            view.dispatchEvent(0);
                        }

                        if (view.prepared) {

                            Date now = new Date();

                            // Adds whole seconds since lastTime, so 2750 ms adds 2. Clearing
                            // prepared makes event 5 fire once each time the flag is set.
                            view.rebufferingTime += (now
                                    .getTime() - view.lastTime.getTime()) / 1000;
                            view.prepared = false;

                            view.dispatchEvent(5);
                        }

                    }

                    // The reschedule sits inside the mediaPlayer check, so ticks end once
                    // mediaPlayer is null.
                    sendMessageDelayed(this.obtainMessage(1), 500L);
                }
                break;

            }
            case 2: {
                if (view.mediaPlayer != null) {
                    view.dispatchEvent(3);
                    view.stop();
                }

                break;
            }
        }
    }
}
