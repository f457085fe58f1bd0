package com.eldelin.fuugo.coremobile.ui;

/**
 * When the programmes have moved out, the guide shows those of the channels paged to.
 */
public final class PageDownProgramsAnimationListener extends PageUpProgramsAnimationListener {

	public PageDownProgramsAnimationListener(HorizontalEpgView view) {
		super(view);
	}
}
