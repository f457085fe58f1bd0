package com.eldelin.fuugo.coremobile.ui.epgdialog;

import com.eldelin.fuugo.model.content.Content;

/**
 * What MediaItemInfoDialog shows: the item, whether a broadcast offers its play buttons, and how
 * far back (ms) a past broadcast can still be played from its beginning.
 */
public final class MediaItemInfoArgs {
	public final Content item;
	public boolean clickableEpgEnabled = false;
	public int archiveWindowMillis = 0;

	public MediaItemInfoArgs(Content item) {
		this.item = item;
	}
}
