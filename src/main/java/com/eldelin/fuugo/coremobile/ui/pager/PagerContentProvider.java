package com.eldelin.fuugo.coremobile.ui.pager;

import com.eldelin.fuugo.model.content.Content;

/**
 * Gives the info pages the item playing, and whether the extra features are on.
 */
public interface PagerContentProvider {
	Content getCurrentMediaItem();

	boolean isFeatureEnabled();
}
