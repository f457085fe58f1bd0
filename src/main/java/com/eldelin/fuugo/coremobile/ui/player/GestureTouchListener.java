/*
 * Sends every touch on its view to the player control's gesture detector. The event counts as
 * consumed only when the detector reports that it handled it.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
    final PlayerControl control;

    GestureTouchListener(PlayerControl control) {
        this.control = control;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return control.gestureDetector.onTouchEvent(event);
    }
}
