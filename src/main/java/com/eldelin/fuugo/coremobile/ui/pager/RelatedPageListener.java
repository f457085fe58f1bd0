package com.eldelin.fuugo.coremobile.ui.pager;

/**
 * Told when the user leaves a related page for the player's full screen.
 */
public interface RelatedPageListener {
	void togglePlayerUi();
}
