package com.eldelin.fuugo.coremobile.ui.pager;

import com.eldelin.fuugo.model.content.Content;

/**
 * Told when an item of a related page is chosen: it plays, or its section shows.
 */
public interface RelatedPageListener {
	void seekToItem(Content item);

	void showSection(Content item);
}
