package com.eldelin.fuugo.coremobile.ui.info;

/**
 * What a page of the player's info pager shows.
 */
public enum InfoType {
	VIDEO_INFO, RELATED, EPG, COMMENTS
}
