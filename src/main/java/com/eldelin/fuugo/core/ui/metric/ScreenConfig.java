package com.eldelin.fuugo.core.ui.metric;

import android.content.Context;

/**
 * The screen's cell metrics, made by the metric factory the application sets.
 */
public final class ScreenConfig {

	private static ScreenConfig instance = null;

	public MetricFactory metricFactory = null;

	public static void init(final Context context) {
		instance = new ScreenConfig();
	}

	public static ScreenConfig getInstance() {
		return instance;
	}
}
