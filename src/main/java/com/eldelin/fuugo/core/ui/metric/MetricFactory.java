package com.eldelin.fuugo.core.ui.metric;

import android.content.Context;
import android.util.DisplayMetrics;

import com.eldelin.fuugo.homescreen.LayoutRules;
import com.eldelin.fuugo.homescreen.Level;
import com.eldelin.fuugo.homescreen.LayoutType;
import com.eldelin.fuugo.model.content.ImageType;

/**
 * Makes the Metric of a layout type. The helpers size a cell from the screen: the screen width
 * shared by the columns, and the image's aspect ratio.
 */
public abstract class MetricFactory {

	public abstract Metric create(Context context, LayoutType layoutType, LayoutRules rules);

	/**
	 * The screen's shorter side in pixels, divided into the given number of units.
	 */
	protected final int computeSmallestUnit(final Context context, final int units) {
		final DisplayMetrics display = context.getResources().getDisplayMetrics();
		return Math.min(display.widthPixels, display.heightPixels) / units;
	}

	protected final Metric createMetric(final Context context, final LayoutType layoutType, final Level level,
			final int columns, final int ratioWidth, final int ratioHeight, final ImageType imageType) {
		return createMetric(context, layoutType, level, columns, ratioWidth, ratioHeight, imageType, true);
	}

	/**
	 * A cell of 1/columns of the screen width, its image in the given ratio; with text, a line of
	 * text (a quarter of the image height) goes under the image.
	 */
	protected final Metric createMetric(final Context context, final LayoutType layoutType, final Level level,
			final int columns, final int ratioWidth, final int ratioHeight, final ImageType imageType, final boolean withText) {
		final int width = context.getResources().getDisplayMetrics().widthPixels / columns;
		final int imageHeight = width * ratioHeight / ratioWidth;
		final Metric metric = new Metric(layoutType, level, columns, width, withText ? imageHeight * 5 / 4 : imageHeight, imageType);
		metric.imageHeight = imageHeight;
		return metric;
	}

	/**
	 * A pager cell: the columns share the width, and the rows the screen's shorter side.
	 */
	protected final Metric createMetric(final Context context, final LayoutType layoutType, final Level level,
			final int columns, final int rows, final int ratioWidth, final int ratioHeight, final ImageType imageType) {
		final DisplayMetrics display = context.getResources().getDisplayMetrics();
		final int width = display.widthPixels / columns;
		final int height = Math.min(width * ratioHeight / ratioWidth, computeSmallestUnit(context, rows));
		return new Metric(layoutType, level, columns * rows, width, height, imageType);
	}

	/**
	 * A box cell laid out by the section's rules: the rules' size is scaled to 1/columns of the
	 * screen width, and the image takes its rectangle of it.
	 */
	protected final Metric createMetric(final Context context, final LayoutType layoutType, final Level level,
			final int columns, final int visibleItemCount, final ImageType imageType, final LayoutRules rules) {
		final int width = context.getResources().getDisplayMetrics().widthPixels / columns;
		final int height = rules == null || rules.w == 0 ? width : width * rules.h / rules.w;
		final Metric metric = new Metric(layoutType, level, visibleItemCount, width, height, imageType);
		if (rules != null) {
			metric.imageWidth = width * rules.imageW / 100;
			metric.imageHeight = height * rules.imageH / 100;
		}
		return metric;
	}

	/**
	 * A promo cell: the inner metric's image takes its share of the smallest unit, the rest of
	 * the row the other share.
	 */
	protected final Metric createMetric(final LayoutType layoutType, final Level level, final int columns,
			final int ratioWidth, final int ratioHeight, final ImageType imageType, final double restShare,
			final double innerShare, final int smallestUnit, final Metric inner) {
		final int width = (int) (smallestUnit * (restShare + innerShare));
		final Metric metric = new Metric(layoutType, level, columns, width, inner.height, imageType);
		metric.imageWidth = inner.width;
		metric.imageHeight = inner.height;
		return metric;
	}

	/**
	 * An image of the given width in the given ratio.
	 */
	protected final Metric createMetric(final int ratioWidth, final int ratioHeight, final int width) {
		return new Metric(null, null, 1, width, width * ratioHeight / ratioWidth, ImageType.PREVIEW);
	}
}
