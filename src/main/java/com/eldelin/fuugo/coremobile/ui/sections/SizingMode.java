package com.eldelin.fuugo.coremobile.ui.sections;

/**
 * How grid items are sized and spaced within a page.
 */
public enum SizingMode {
	/**
	 * GridLayoutFragment checks only AUTO_ADJUST; the other values behave alike there.
	 */
	CONFIG_DEFINED, AUTO_ADJUST, USER_DEFINED_MAX_ROWS
}
