package com.eldelin.fuugo.coremobile.ui.player.tv;

import com.eldelin.fuugo.coremobile.ui.LoadMoreListener;
import com.eldelin.fuugo.homescreen.Section;

/**
 * What the TV player's selectors and channel jumping badge ask of the screen: the section on show,
 * more of its items, and a jump to a channel by its number.
 */
public interface TvPlayerHost extends LoadMoreListener {
	Section getCurrentSection();

	void jumpToChannel(int number);
}
