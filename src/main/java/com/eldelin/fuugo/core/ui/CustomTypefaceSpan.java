/*
 * Applies a font to both the measuring and the drawing of the spanned text, so measured widths
 * match the drawn glyphs. The font is loaded once, when the span is made.
 */
package com.eldelin.fuugo.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in one of the app's fonts.
 */
public final class CustomTypefaceSpan extends MetricAffectingSpan {
	private final Typeface typeface;

	public CustomTypefaceSpan(final Context context, final String font) {
		// If the load fails, this holds Typeface.DEFAULT and fonts are turned off for views made
		// later.
		typeface = FontSupport.load(context, font);
	}

	@Override
	public void updateDrawState(final TextPaint paint) {
		paint.setTypeface(typeface);
	}

	@Override
	public void updateMeasureState(final TextPaint paint) {
		paint.setTypeface(typeface);
	}
}
