package com.eldelin.fuugo.coremobile;

import android.view.View;

/**
 * Runs the action of the product screen's clicked button.
 */
final class ProductClickListener implements View.OnClickListener {

	private final ProductActivity activity;

	ProductClickListener(final ProductActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ProductActivity.onButtonClick(activity, v.getId());
	}
}
