package com.eldelin.fuugo.coremobile.ui.pager;

/**
 * Asked by a comments page whether there is an account to comment with, and told to share the item.
 */
public interface CommentsPageListener {
	boolean hasTwitterAccount();

	void shareCurrentItem();
}
