package com.eldelin.fuugo.coremobile.ui.sections;

/**
 * Told how many pages a FlipperSectionLayout has built.
 */
public interface FlipperSectionListener {
	void onPageCountChanged(int pageCount);
}
