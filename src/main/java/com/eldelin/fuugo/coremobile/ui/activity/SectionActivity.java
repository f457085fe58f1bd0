package com.eldelin.fuugo.coremobile.ui.activity;

import com.eldelin.fuugo.homescreen.Section;

/**
 * A screen that plays a section: it hands the section to the program guide it opens.
 */
public interface SectionActivity {
	Section getCurrentSection();

	void onEpgShown();
}
