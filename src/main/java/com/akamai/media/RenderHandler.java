/*
 * Shows or hides the renderer's surfaceView by message code on the looper of the thread that
 * constructs it. Codes 2, 3 and 5 hide it, 4 shows it, and 13 shows it unless resumePending is
 * set. Other codes only reach the base Handler.
 */
package com.akamai.media;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class RenderHandler extends Handler {
    final PlayerRenderer renderer;

    RenderHandler(PlayerRenderer renderer) {
        super();
        this.renderer = renderer;
    }

    public final void handleMessage(Message message) {

        switch (message.what) {
            case 2: {
                // Every case tolerates a null surfaceView and does nothing until one is assigned.
                if (renderer.surfaceView != null) {
                    renderer.surfaceView.setVisibility(View.GONE);
                }
                break;
            }
            case 3: {
                if (renderer.surfaceView != null) {
                    renderer.surfaceView.setVisibility(View.GONE);
                }
                break;
            }
            case 4: {
                if (renderer.surfaceView != null) {
                    renderer.surfaceView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 5: {
                if (renderer.surfaceView != null) {
                    renderer.surfaceView.setVisibility(View.GONE);
                }
                break;
            }
            case 13: {
                // While resumePending is set, code 13 leaves visibility as it is.
                if (renderer.surfaceView != null
                        && !renderer.resumePending) {
                    renderer.surfaceView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }

        super.handleMessage(message);
    }
}
