package com.eldelin.fuugo.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eldelin.fuugo.core.R;

/**
 * A TextView in the app's primary font (font_primary); with none set, or fonts unavailable, in
 * the system font.
 */
public class FontTextView extends TextView {

	public FontTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final String font = context.getString(R.string.font_primary);
		if (!font.isEmpty() && FontSupport.isAvailable()) {
			setTypeface(FontSupport.load(context, font));
		}
	}
}
