package com.eldelin.fuugo.ads.mobile.views;

import android.view.View;

/**
 * An advertisement shown in an ad section, as its ad service draws it.
 */
public interface AdView {
	View getView();
}
