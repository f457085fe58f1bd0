package com.eldelin.fuugo.coremobile.ui;

/**
 * When the channels have moved out downwards, the guide shows the channels from start to end.
 */
public final class PageDownChannelsAnimationListener extends PageUpChannelsAnimationListener {

	public PageDownChannelsAnimationListener(HorizontalEpgView view, int start, int end) {
		super(view, start, end);
	}
}
