package com.eldelin.fuugo.core.ui.layout;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Decisions about a screen's layout that depend on the device.
 */
public final class LayoutHelper {

	/**
	 * Screens show the action bar, except on a television, which is used from across the room.
	 */
	public static boolean showsActionBar(final Activity activity) {
		final UiModeManager manager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
		return manager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION;
	}
}
