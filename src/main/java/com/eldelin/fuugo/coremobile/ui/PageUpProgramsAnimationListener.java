package com.eldelin.fuugo.coremobile.ui;

import android.view.animation.Animation;

/**
 * When the programmes have moved out, the guide shows those of the channels paged to.
 */
public class PageUpProgramsAnimationListener implements Animation.AnimationListener {
	final HorizontalEpgView view;

	public PageUpProgramsAnimationListener(HorizontalEpgView view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.showPrograms();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
