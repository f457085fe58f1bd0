/*
 * Starts a reload of the homescreen for a newly entered URL. The activity resolves the URL to
 * download, and the entered value goes along as the second argument with the reload flag set.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

import com.eldelin.fuugo.core.utils.HomescreenSettings;

final class UrlPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
	final SettingsActivity activity;
	
	UrlPreferenceChangeListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override // OnPreferenceChangeListener
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		String oldUrl = HomescreenSettings.getActiveUrl(activity);
		String newUrl = (String) newValue;
		oldUrl = activity.resolveCurrentHomescreen(newUrl);
		activity.downloadHomescreen(oldUrl, newUrl, true);
		
		return true;
	}
}
