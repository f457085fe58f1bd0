/*
 * Makes the new value the active homescreen URL and refreshes the summaries; returning true lets
 * the preference framework store the value as well.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

import com.eldelin.fuugo.core.utils.HomescreenSettings;

final class ServiceUrlChangeListener implements Preference.OnPreferenceChangeListener
{
	final SettingsActivity activity;
	
	ServiceUrlChangeListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object value)
	{
		String url = (String) value;
		HomescreenSettings.setActiveUrl(activity, url);
		activity.updateHomescreenSummaries();
		return true;
	}
}
