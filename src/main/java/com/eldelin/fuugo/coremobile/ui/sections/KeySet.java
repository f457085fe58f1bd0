package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;

/**
 * The table's left button: the previous page of items.
 */
final class KeySet implements View.OnClickListener {
	final MediaItemSectionTable table;

	KeySet(MediaItemSectionTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(View v) {
		MediaItemSectionTable.navigateLeft(table);
	}
}
