/*
 * Swaps the held view's background between the focused and idle media-item drawables as focus
 * changes; the callback's own view argument is unused.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;

import com.eldelin.fuugo.coremobile.Drawables;

final class FocusHighlightListener implements View.OnFocusChangeListener {
	final View view;

	FocusHighlightListener(final View view) {
		this.view = view;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			view.setBackgroundResource(Drawables.shape_media_item_focused);
		} else {
			view.setBackgroundResource(Drawables.shape_media_item_idle);
		}
	}
}
