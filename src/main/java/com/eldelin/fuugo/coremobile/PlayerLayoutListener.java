/*
 * One-shot layout listener that fixes PlayerActivity2's resizer view at the size it was first
 * measured at. It also keeps those params on the activity as visibleParams.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

final class PlayerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final PlayerActivity2 activity;

  PlayerLayoutListener(PlayerActivity2 activity) {
    super();
    this.activity = activity;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  @SuppressWarnings("deprecation")
  @Override
  public final void onGlobalLayout() {
    // Removal comes first so this runs once: the setLayoutParams call below starts a new layout
    // pass that would otherwise call it again. The check picks the API 16 method, or the
    // deprecated one on older versions.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
      activity.resizerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    } else {
      activity.resizerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
    activity.visibleParams =
        new LinearLayout.LayoutParams(activity.resizerView.getMeasuredWidth(),
            activity.resizerView.getMeasuredHeight());
    activity.resizerView.setLayoutParams(activity.visibleParams);
  }
}
