package com.eldelin.fuugo.coremobile.ui.info;

import com.eldelin.fuugo.model.content.Content;

/**
 * The player screen as its info pages and buttons ask it: whether the section has a guide,
 * whether sharing and the social service are there, a message to show, an item to open.
 */
public interface CurtainButtonsListener {
	boolean hasEpg();

	boolean hasTwitterService();

	boolean isShareEnabled();

	void showErrorMessage(String text);

	void playItem(Content item);
}
