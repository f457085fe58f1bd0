/*
 * Loads an image URL into the product cover with Picasso. The image is center-cropped to the
 * cover's measured size as read at run time, skips the memory cache, and falls back to a default
 * background on error.
 */
package com.eldelin.fuugo.coremobile;

import com.squareup.picasso.Picasso;

final class LoadBackgroundRunnable implements Runnable {

  final ProductActivity activity;
  final String url;

  LoadBackgroundRunnable(ProductActivity activity, String iconUrl) {
    super();
    this.activity = activity;
    url = iconUrl;
  }

  @Override
  public final void run() {
    Picasso.with(activity).load(url).centerCrop()
        .resize(activity.coverImage.getMeasuredWidth(),
            activity.coverImage.getMeasuredHeight()).skipMemoryCache()
        .error(Drawables.default_background).into(activity.coverImage);
  }
}
