package com.eldelin.fuugo.coremobile.ui;

import com.eldelin.fuugo.model.content.Content;

/**
 * Told when a guide's focus moves to another programme and when a programme is chosen.
 */
public interface MediaItemFocusListener {
	void onMediaItemFocused(Content previouslyFocusedItem, Content newlyFocusedItem);

	void onMediaItemSelected(Content previouslySelectedItem, Content newlySelectedItem);
}
