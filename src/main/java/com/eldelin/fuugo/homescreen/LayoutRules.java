/*
 * Holds one header's layout as plain final values, set once by the constructor and never changed,
 * so a new layout means a new object.
 */
package com.eldelin.fuugo.homescreen;

/**
 * A section header's layout: its size, and the image and info rectangles in percent of it.
 */
public final class LayoutRules
{
	public final int w;
	public final int h;
	public final int imageX;
	public final int imageY;
	public final int imageW;
	public final int imageH;
	public final int infoX;
	public final int infoY;
	public final int infoW;
	public final int infoH;
	public final boolean titleVisible;
	public final boolean descriptionVisible;
	public final String backgroundImageUrl;

	/**
	 * Takes the ten ints in field order before the two flags and the URL; as the ints share one
	 * type, swapped arguments compile and show only as a wrong layout.
	 */
	public LayoutRules(int w, int h, int imageX, int imageY, int imageW, int imageH, int infoX, int infoY, int infoW, int infoH,
			boolean titleVisible, boolean descriptionVisible, String backgroundImageUrl)
	{
		this.w = w;
		this.h = h;
		this.imageX = imageX;
		this.imageY = imageY;
		this.imageW = imageW;
		this.imageH = imageH;
		this.infoX = infoX;
		this.infoY = infoY;
		this.infoW = infoW;
		this.infoH = infoH;
		this.titleVisible = titleVisible;
		this.descriptionVisible = descriptionVisible;
		this.backgroundImageUrl = backgroundImageUrl;
	}
}
