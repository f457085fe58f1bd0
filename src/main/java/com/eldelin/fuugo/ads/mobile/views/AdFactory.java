package com.eldelin.fuugo.ads.mobile.views;

import android.content.Context;

import ads.PlaceholderAdView;

/**
 * Makes the view of an advertisement by its type. The ad types are served by an ad service, which
 * can't be had here: every type gets the service's stand-in, a placeholder banner.
 */
public final class AdFactory {
	public static AdView createAdView(Context context, String type) {
		return new PlaceholderAdView(context);
	}
}
