package com.eldelin.fuugo.coremobile.ui;

/**
 * When the programmes have moved out, the guide shows those of the time slot paged to.
 */
public final class PageLeftAnimationListener extends PageUpProgramsAnimationListener {

	public PageLeftAnimationListener(HorizontalEpgView view) {
		super(view);
	}
}
