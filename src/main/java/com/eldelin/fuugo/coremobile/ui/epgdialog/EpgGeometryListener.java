package com.eldelin.fuugo.coremobile.ui.epgdialog;

import com.eldelin.fuugo.coremobile.ui.HorizontalEpgView;

/**
 * Told how many channel rows the guide's height holds: that many make a page.
 */
public final class EpgGeometryListener {
	final HorizontalEpgDialog dialog;

	EpgGeometryListener(HorizontalEpgDialog dialog) {
		this.dialog = dialog;
	}

	public void onRowsFit(int rows) {
		HorizontalEpgView view = dialog.epgView;
		if (rows > 0 && rows != view.pageSize) {
			view.pageSize = rows;
			view.showChannels(0, Math.min(rows, view.allItems.size()));
		}
	}
}
