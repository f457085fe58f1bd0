package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.animation.Animation;

import com.eldelin.fuugo.model.content.Content;

import java.util.Vector;

/**
 * When the table has moved out, its rows are rebuilt from the items of the new page.
 */
final class Map2 implements Animation.AnimationListener {
	final MediaItemSectionTable table;
	final Vector<Content> items;

	Map2(MediaItemSectionTable table, Vector<Content> items) {
		this.table = table;
		this.items = items;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		table.clearRows();
		table.populateTable(items);
		table.loadContentForEachCell(items);
	}
}
