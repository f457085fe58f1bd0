package com.eldelin.fuugo.coremobile.ui;

import android.view.animation.Animation;

/**
 * When the channels have moved out, the guide shows the channels from start to end.
 */
public class PageUpChannelsAnimationListener implements Animation.AnimationListener {
	final HorizontalEpgView view;
	final int start;
	final int end;

	public PageUpChannelsAnimationListener(HorizontalEpgView view, int start, int end) {
		this.view = view;
		this.start = start;
		this.end = end;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.showChannels(start, end);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
