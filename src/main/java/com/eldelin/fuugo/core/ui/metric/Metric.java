package com.eldelin.fuugo.core.ui.metric;

import com.eldelin.fuugo.homescreen.Level;
import com.eldelin.fuugo.homescreen.LayoutType;
import com.eldelin.fuugo.model.content.ImageType;

/**
 * The size of one cell of a layout type, in pixels, and of the image in it.
 */
public class Metric {
	public final LayoutType layoutType;
	public final Level level;
	public final int visibleItemCount;
	/**
	 * The items side by side; a pager page shows visibleItemCount / columns rows of them.
	 */
	public int columns;
	public final int width;
	public final int height;
	public final ImageType imageType;
	public int imageWidth;
	public int imageHeight;

	public Metric(LayoutType layoutType, Level level, int visibleItemCount, int width, int height, ImageType imageType) {
		this.layoutType = layoutType;
		this.level = level;
		this.visibleItemCount = visibleItemCount;
		this.columns = visibleItemCount;
		this.width = width;
		this.height = height;
		this.imageType = imageType;
		this.imageWidth = width;
		this.imageHeight = height;
	}

	@Override
	public String toString() {
		return "Metric@" + layoutType + ", " + level + ", " + width + "x" + height + ", image " + imageWidth + "x" + imageHeight;
	}
}
