/*
 * Paints a media item's pressed background during a touch and restores the idle one on release or
 * cancel, also toggling whether the parent may intercept touches.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.MotionEvent;
import android.view.View;

import com.eldelin.fuugo.coremobile.Drawables;

final class TouchHighlightListener implements View.OnTouchListener {
	final View view;

	TouchHighlightListener(final View view) {
		this.view = view;
	}

	@Override
	public final boolean onTouch(View v, final MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_UP)
				|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
			view.setBackgroundResource(Drawables.shape_media_item_idle);
			view.getParent().requestDisallowInterceptTouchEvent(true);

		} else {
			view.setBackgroundResource(Drawables.shape_media_item_pressed);
			view.getParent().requestDisallowInterceptTouchEvent(false);
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
