package com.eldelin.fuugo.core.account;

/**
 * A message shown to the user; every part is "" in an empty message.
 */
public final class SimplePushMessage {
	public final String type;
	public final String title;
	public final String text;

	public SimplePushMessage(String type, String title, String text) {
		this.type = type;
		this.title = title;
		this.text = text;
	}

	public SimplePushMessage() {
		this("", "", "");
	}
}
