package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.homescreen.Section;

/**
 * A view that shows one section of a page. PageLayout starts, stops and releases each of them.
 */
public interface SectionView {
	void setSection(Section section);

	Section getSection();

	void setMediaItemSelectionListener(SectionListener listener);

	void start();

	void stop();

	void setActive(boolean active);

	boolean isActive();

	void release();
}
