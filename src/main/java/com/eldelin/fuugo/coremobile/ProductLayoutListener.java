/*
 * One-shot layout listener for the product cover image. After the first layout it removes itself
 * and narrows the cover to a width computed from its measured height. Only then does it show the
 * mini EPG and run the activity's after-layout step.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.eldelin.fuugo.core.ui.metrics.Dimensions;

final class ProductLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final ProductActivity activity;

  ProductLayoutListener(ProductActivity productActivity3) {
    super();
    activity = productActivity3;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  @SuppressWarnings("deprecation")
  @Override
  public final void onGlobalLayout() {
    // Removal comes first because the setLayoutParams call below requests another layout, which
    // would otherwise call this listener again.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
      activity.coverImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    } else {
      activity.coverImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
    final int measuredHeight = activity.coverImage.getMeasuredHeight();
    // Width follows a 2:3 ratio to the measured height.
    final int computeWidth = Dimensions.computeWidth(2, 3, measuredHeight);
    activity.coverImage.setLayoutParams(
        new LinearLayout.LayoutParams(computeWidth, measuredHeight));
    // These two calls run once, after the cover has been given its new size.
    activity.showMiniEpg();
    activity.afterLayout();
  }
}
