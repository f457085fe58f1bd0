package com.eldelin.fuugo.coremobile.ui.sections;

/**
 * An item chosen on a page of a flipper: its tables hold pieces of the section, so the section is
 * looked up by the item.
 */
final class FlipperSelectionListener extends SegmentInfoListener {
	FlipperSelectionListener(PageLayout layout) {
		super(layout);
	}
}
