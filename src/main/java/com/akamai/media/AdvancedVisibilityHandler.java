/*
 * Shows or hides the advanced player's progress bar according to the message code. Every message,
 * handled or not, is then passed on to the base Handler.
 */
package com.akamai.media;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AdvancedVisibilityHandler
extends Handler {

    AdvancedVisibilityHandler(final VideoPlayerViewHardwareAdvanced advancedPlayer) {
        this.advancedPlayer = advancedPlayer;
    }

    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            // Message 4 shows the bar, while 5, 2 and 3 all hide it with GONE, so it takes no
            // layout space. Each case does nothing when no progress bar is attached.
            case 4:
                if (this.advancedPlayer.progressBarControl != null) {
                    this.advancedPlayer.progressBarControl.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            case 5:
                if (this.advancedPlayer.progressBarControl != null) {
                    this.advancedPlayer.progressBarControl.setVisibility(View.GONE);
                    break;
                }
                break;
            case 2:
                if (this.advancedPlayer.progressBarControl != null) {
                    this.advancedPlayer.progressBarControl.setVisibility(View.GONE);
                    break;
                }
                break;
            case 3:
                if (this.advancedPlayer.progressBarControl != null) {
                    this.advancedPlayer.progressBarControl.setVisibility(View.GONE);
                    break;
                }
                break;
            // Message 13 shows the bar only when no resume is pending. A pending resume leaves the
            // bar's visibility as it was.
            case 13:
                if (this.advancedPlayer.progressBarControl != null && !this.advancedPlayer.resumePending) {
                    this.advancedPlayer.progressBarControl.setVisibility(View.VISIBLE);
                    break;
                }
                break;
        }
        super.handleMessage(msg);
    }

    final VideoPlayerViewHardwareAdvanced advancedPlayer;
}
