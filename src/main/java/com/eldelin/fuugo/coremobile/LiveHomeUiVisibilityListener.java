/*
 * Shows the host fragment's player controls again when the system UI becomes visible.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

final class LiveHomeUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    private final LiveHomeActivity2 activity;

    LiveHomeUiVisibilityListener(final LiveHomeActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // Only a visibility value of exactly 0, meaning no system UI flag is set, brings the
        // controls back.
        if (visibility != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION && visibility == 0) {
            activity.hostFragment.showControls();
        }
    }
}
