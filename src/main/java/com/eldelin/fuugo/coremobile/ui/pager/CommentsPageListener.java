package com.eldelin.fuugo.coremobile.ui.pager;

/**
 * Asked by a comments page whether there is an account to comment with.
 */
public interface CommentsPageListener {
	boolean hasTwitterAccount();
}
