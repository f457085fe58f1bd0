/*
 * Toggles the view's progressBarControl by message code on the looper of the thread that
 * constructs it: 2, 3 and 5 hide it, 4 shows it, and 13 shows it only while needsReload is false.
 * Other codes are ignored here, and every message is also passed to the base Handler.
 */
package com.akamai.media;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class HardwareRenderHandler extends Handler {
    final VideoPlayerViewHardware view;

    HardwareRenderHandler(VideoPlayerViewHardware videoplayerviewhardware) {
        super();
        this.view = videoplayerviewhardware;
    }

    public final void handleMessage(Message message1) {
            switch (message1.what) {
                case 2: {
                    // Each case checks progressBarControl for null first, so messages that arrive
                    // before the control is assigned do nothing.
                    if (this.view.progressBarControl != null) {
                        this.view.progressBarControl.setVisibility(View.GONE);
                    }

                    break;
                }
                case 3: {
                    if (this.view.progressBarControl != null) {
                        this.view.progressBarControl.setVisibility(View.GONE);
                    }

                    break;
                }
                case 4: {
                    if (this.view.progressBarControl != null) {
                        this.view.progressBarControl.setVisibility(View.VISIBLE);
                    }

                    break;
                }
                case 5: {
                    if (this.view.progressBarControl != null) {
                        this.view.progressBarControl.setVisibility(View.GONE);
                    }

                    break;
                }
                case 13: {
                    // Code 13 is the only one gated by a second flag; while needsReload is set,
                    // the control keeps its current visibility.
                    if (this.view.progressBarControl != null
                            && !this.view.needsReload) {
                        this.view.progressBarControl.setVisibility(View.VISIBLE);
                    }

                    break;
                }
            }

        super.handleMessage(message1);
    }
}
