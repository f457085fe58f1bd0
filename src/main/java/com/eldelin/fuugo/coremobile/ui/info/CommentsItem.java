package com.eldelin.fuugo.coremobile.ui.info;

import com.eldelin.fuugo.model.content.Content;

/**
 * The comments page of an item, as a social service's account sees them.
 */
public final class CommentsItem extends InfoItem {
	public final String accountId;

	public CommentsItem(String service, String accountId, Content content) {
		super(InfoType.COMMENTS, content, service);
		this.accountId = accountId;
	}
}
