package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;

/**
 * An item chosen in a section of the page goes to the page's event listener.
 */
final class SectionSelectionListener implements SectionListener {
	final PageLayout layout;
	final Section section;

	SectionSelectionListener(PageLayout layout, Section section) {
		this.layout = layout;
		this.section = section;
	}

	@Override
	public final void onItemSelected(Content item) {
		PageLayout.doSelection(layout, section, item);
	}
}
