package com.eldelin.fuugo.coremobile.ui;

/**
 * Asked to load more items when a selector reaches its last ones.
 */
public interface LoadMoreListener {
	void loadMoreIfPossible();
}
