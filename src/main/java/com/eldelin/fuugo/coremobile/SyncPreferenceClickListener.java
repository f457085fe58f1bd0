/*
 * Downloads the currently active homescreen again, reading its URL and id from the stored
 * settings.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

import com.eldelin.fuugo.core.utils.HomescreenSettings;

final class SyncPreferenceClickListener implements Preference.OnPreferenceClickListener
{
	final SettingsActivity activity;
	
	SyncPreferenceClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		String url = HomescreenSettings.getActiveUrl(activity);
		String title = HomescreenSettings.getActiveId(activity);
		activity.downloadHomescreen(url, title, false);
		// The click is reported as not handled.
		return false;
	}
}
