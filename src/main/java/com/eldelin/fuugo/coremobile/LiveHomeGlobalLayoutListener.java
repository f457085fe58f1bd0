/*
 * One-shot layout listener that sets the live home player view's width from its measured height,
 * so the view follows the aspect ratio of the 16:9 L3 item size.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.ScreenConfig;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.homescreen.LayoutType;
import com.eldelin.fuugo.utils.Size;

final class LiveHomeGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final LiveHomeActivity2 activity;

    LiveHomeGlobalLayoutListener(final LiveHomeActivity2 activity) {
        this.activity = activity;
    }

    @TargetApi(16)
    @Override
    public final void onGlobalLayout() {
        // The listener removes itself first so that it runs only once. API 16 and later use
        // removeOnGlobalLayoutListener, and older releases use the older
        // removeGlobalOnLayoutListener name.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.playerView.getViewTreeObserver().
                    removeOnGlobalLayoutListener(this);
        } else {
            activity.playerView.getViewTreeObserver().
                    removeGlobalOnLayoutListener(this);
        }

        // The player keeps the aspect ratio of the 16:9 L3 item size on the current screen config.
        final Metric productMetric = ScreenConfig.getInstance()
                .getMetric(activity, LayoutType.MOLECULAR_16_TO_9_L3, null);
        final Size size = MediaItemViewFactory.getItemSize(activity, productMetric);
        // The height is read after layout, and a measured height of 0 gives a width of 0.
        int h = activity.playerView.getMeasuredHeight();
        // The width is the height times the item's width-to-height ratio, truncated. For example,
        // a 300x200 item and a height of 301 give 301 * 1.5 = 451.5, stored as 451.
        int w = (int) (h * ((double) size.width / size.height));
        activity.playerView.getLayoutParams().width = w;
    }
}
