package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;

/**
 * An item chosen in a view that is not given its section: the section of the page that holds the
 * item is looked up, and the item goes to the page's event listener with it.
 */
class SegmentInfoListener implements SectionListener {
	final PageLayout layout;

	SegmentInfoListener(PageLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onItemSelected(Content item) {
		for (Section section : layout.page.sections) {
			if (section.indexOfItem(item) != -1) {
				PageLayout.doSelection(layout, section, item);
				return;
			}
		}
	}
}
