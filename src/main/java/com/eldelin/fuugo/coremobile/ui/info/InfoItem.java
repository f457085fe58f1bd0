package com.eldelin.fuugo.coremobile.ui.info;

import com.eldelin.fuugo.model.content.Content;

import java.io.Serializable;

/**
 * A page of the player's info pager: its kind, the content it is about and its title.
 */
public class InfoItem implements Serializable {
	public final InfoType type;
	public Content content;
	public final String title;

	public InfoItem(InfoType type, Content content, String title) {
		this.type = type;
		this.content = content;
		this.title = title;
	}
}
