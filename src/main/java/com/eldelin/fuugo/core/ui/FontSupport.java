package com.eldelin.fuugo.core.ui;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app's fonts from assets/fonts. Once a font fails to load, fonts are no longer
 * available and text keeps the system font.
 */
public final class FontSupport {
	private static boolean available = true;

	public static boolean isAvailable() {
		return available;
	}

	static Typeface load(final Context context, final String font) {
		try {
			return Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
		}
		catch (RuntimeException e) {
			available = false;
			return Typeface.DEFAULT;
		}
	}
}
