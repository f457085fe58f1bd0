package com.eldelin.fuugo.core.ui.metrics;

/**
 * Sizes that keep an aspect ratio.
 */
public final class Dimensions {

	private Dimensions() {
	}

	/**
	 * The width that keeps the ratio width:height at the given height, e.g. 2:3 at 300 gives 200.
	 */
	public static int computeWidth(final int width, final int height, final int forHeight) {
		return forHeight * width / height;
	}
}
