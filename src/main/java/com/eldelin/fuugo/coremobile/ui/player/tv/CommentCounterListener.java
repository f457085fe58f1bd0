package com.eldelin.fuugo.coremobile.ui.player.tv;

import java.util.List;

/**
 * Receives the comments fetched for an item and hands them to the view, if it still shows that item.
 */
public final class CommentCounterListener {
	final CommentView view;
	private final String contentId;

	public CommentCounterListener(CommentView view) {
		this.view = view;
		this.contentId = view.contentId;
	}

	public void onCommentsFetched(List<String> comments) {
		if (view.active && contentId != null && contentId.equals(view.contentId)) {
			view.showComments(comments);
		}
	}
}
