package com.eldelin.fuugo.core.ui.metric;

import android.content.Context;
import android.util.DisplayMetrics;

import com.eldelin.fuugo.core.R;
import com.eldelin.fuugo.homescreen.LayoutRules;
import com.eldelin.fuugo.homescreen.Level;
import com.eldelin.fuugo.homescreen.LayoutType;
import com.eldelin.fuugo.model.content.ImageType;

/**
 * Makes the Metric of a layout type. The helpers size a cell from the screen: the width of a
 * section, less its padding, shared by the columns with a cell margin on each side of a cell, and
 * the image's aspect ratio. A cell with text has a text area of a quarter of its image's height
 * under the image.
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

	/**
	 * The width of one of the given number of cells side by side in a section.
	 */
	private static int cellWidth(final Context context, final int columns) {
		final int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_section_horizontal);
		final int width = context.getResources().getDisplayMetrics().widthPixels - padding * 2;
		return width / columns - ScreenConfig.getInstance().cellMargin * 2;
	}

	protected final Metric createMetric(final Context context, final LayoutType layoutType, final Level level,
			final int columns, final int ratioWidth, final int ratioHeight, final ImageType imageType) {
		return createMetric(context, layoutType, level, columns, ratioWidth, ratioHeight, imageType, true);
	}

	protected final Metric createMetric(final Context context, final LayoutType layoutType, final Level level,
			final int columns, final int ratioWidth, final int ratioHeight, final ImageType imageType, final boolean withText) {
		final int width = cellWidth(context, columns);
		final int imageHeight = width * ratioHeight / ratioWidth;
		final Metric metric = new Metric(layoutType, level, columns, width, withText ? imageHeight * 5 / 4 : imageHeight, imageType);
		metric.imageHeight = imageHeight;
		return metric;
	}

	/**
	 * A pager cell: a page shows the given rows of the given columns.
	 */
	protected final Metric createMetric(final Context context, final LayoutType layoutType, final Level level,
			final int columns, final int rows, final int ratioWidth, final int ratioHeight, final ImageType imageType) {
		final int width = cellWidth(context, columns);
		final int imageHeight = width * ratioHeight / ratioWidth;
		final Metric metric = new Metric(layoutType, level, columns * rows, width, imageHeight * 5 / 4, imageType);
		metric.imageHeight = imageHeight;
		metric.columns = columns;
		return metric;
	}

	/**
	 * A box cell laid out by the section's rules, in rows of the given columns: the rules' size
	 * gives the cell's shape, and the image takes its rectangle of it (in percent).
	 */
	protected final Metric createMetric(final Context context, final LayoutType layoutType, final Level level,
			final int columns, final int rows, final ImageType imageType, final LayoutRules rules) {
		final int width = cellWidth(context, columns);
		final int height = rules == null ? width : width * rules.h / rules.w;
		final Metric metric = new Metric(layoutType, level, columns * rows, width, height, imageType);
		metric.columns = columns;
		if (rules != null) {
			metric.imageWidth = width * rules.imageW / 100;
			metric.imageHeight = height * rules.imageH / 100;
		}
		return metric;
	}

	/**
	 * A promo cell: the inner metric's image takes its share of the smallest unit, its information
	 * the rest share.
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
