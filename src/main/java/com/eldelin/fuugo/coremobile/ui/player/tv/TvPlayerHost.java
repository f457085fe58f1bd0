package com.eldelin.fuugo.coremobile.ui.player.tv;

import com.eldelin.fuugo.coremobile.ui.LoadMoreListener;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;

/**
 * What the TV player and its selectors ask of the screen: the section on show, a jump to a channel by
 * its number, another section or item, sharing, and the guide after the settings close.
 */
public interface TvPlayerHost extends LoadMoreListener {
	Section getCurrentSection();

	void jumpToChannel(int number);

	void showSection(Content item);

	void seekToItem(Content item);

	void shareCurrentItem();

	void onSettingsClosed();
}
