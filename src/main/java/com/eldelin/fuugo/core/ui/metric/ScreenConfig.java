package com.eldelin.fuugo.core.ui.metric;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.eldelin.fuugo.core.R;
import com.eldelin.fuugo.homescreen.LayoutRules;
import com.eldelin.fuugo.homescreen.LayoutType;
import com.eldelin.fuugo.utils.Size;

import java.util.HashMap;

/**
 * The screen's cell metrics, made by the metric factory the application sets, and the screen's
 * classes as the device reports them.
 */
public final class ScreenConfig {

	private static ScreenConfig instance = null;

	public MetricFactory metricFactory = null;

	/**
	 * The metrics made for each layout; cleared when a setting that sizes cells changes.
	 */
	public final HashMap<LayoutType, Metric> cache = new HashMap<LayoutType, Metric>();

	/**
	 * small, normal, large or xlarge.
	 */
	public String sizeClass = null;

	public Configuration configuration = null;

	/**
	 * The space on each side of an item: between two items there is twice this.
	 */
	public int itemSpacing = 0;

	public int cellMargin = 0;

	private int densityDpi = 0;

	public static void init(final Context context) {
		instance = new ScreenConfig();
		instance.configuration = new Configuration(context.getResources().getConfiguration());
		instance.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		instance.itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.spacer_media_item_horizontal);
		instance.cellMargin = instance.itemSpacing;
		final int size = instance.configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		instance.sizeClass = size == Configuration.SCREENLAYOUT_SIZE_SMALL ? "small"
				: size == Configuration.SCREENLAYOUT_SIZE_LARGE ? "large"
				: size == Configuration.SCREENLAYOUT_SIZE_XLARGE ? "xlarge" : "normal";
	}

	public static ScreenConfig getInstance() {
		return instance;
	}

	/**
	 * The metric of a layout type, made by the metric factory the first time it is asked for.
	 */
	public Metric getMetric(final Context context, final LayoutType layoutType, final LayoutRules rules) {
		Metric metric = cache.get(layoutType);
		if (metric == null) {
			metric = metricFactory.create(context, layoutType, rules);
			cache.put(layoutType, metric);
		}
		return metric;
	}

	public boolean hasMetric(final LayoutType layoutType) {
		return cache.containsKey(layoutType);
	}

	/**
	 * Keeps a metric that a view has measured for its layout type.
	 */
	public void addMetric(final Metric metric) {
		cache.put(metric.layoutType, metric);
	}

	/**
	 * ldpi, mdpi, hdpi, xhdpi, xxhdpi or xxxhdpi: the class the screen's density falls in.
	 */
	public String getDensityClass() {
		if (densityDpi <= DisplayMetrics.DENSITY_LOW) return "ldpi";
		if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
		if (densityDpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
		if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
		if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
		return "xxxhdpi";
	}

	/**
	 * The screen's width and height in pixels.
	 */
	public static Size getScreenSize(final Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Size(metrics.widthPixels, metrics.heightPixels);
	}
}
