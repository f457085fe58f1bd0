package com.eldelin.fuugo.coremobile.ui.player;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

final class TouchAreaLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PlayerControl control;

    TouchAreaLayoutListener(PlayerControl control) {
        this.control = control;
    }

    @TargetApi(16)
    @Override
    public final void onGlobalLayout() {
        // Removes itself first so it runs once a size is known. API 16 renamed the removal method.
        if (Build.VERSION.SDK_INT >= 16) {
            control.touchArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            control.touchArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        int width = control.touchArea.getMeasuredWidth();
        int height = control.touchArea.getMeasuredHeight();
        int actionBarHeight = 0;
        if (control.hasActionBar()) {
            actionBarHeight = control.getActionBarHeight();
        }

        new StringBuilder("resolveTouchAreaSize() - ").append(width).append("x").append(height);

        // A zero size is never reported; the listener is registered again so the next layout
        // pass retries.
        if (width == 0 || height == 0) {
            control.touchArea.getViewTreeObserver().addOnGlobalLayoutListener(this);
            return;
        }

        control.callbacks.setTouchArea(width, height, actionBarHeight);
    }
}
