package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;

/**
 * The table's right button: the next page of items.
 */
final class PairIterator implements View.OnClickListener {
	final MediaItemSectionTable table;

	PairIterator(MediaItemSectionTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(View v) {
		MediaItemSectionTable.navigateRight(table);
	}
}
