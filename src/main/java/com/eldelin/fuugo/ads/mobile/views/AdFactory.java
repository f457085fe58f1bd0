package com.eldelin.fuugo.ads.mobile.views;

/**
 * Makes the view of an advertisement by its type. The ad types are served by an ad service, and
 * none is linked into this build: no type has a view, and an ad section shows no ads.
 */
public final class AdFactory {
	public static AdView createAdView(String type) {
		return null;
	}
}
