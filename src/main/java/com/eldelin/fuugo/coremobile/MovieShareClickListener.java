package com.eldelin.fuugo.coremobile;

import android.view.View;

/**
 * Shares the movie through the app of the clicked button: Twitter, Facebook or the chooser.
 */
final class MovieShareClickListener implements View.OnClickListener {

	private final MovieActivity activity;

	MovieShareClickListener(final MovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MovieActivity.share(activity, v.getId());
	}
}
