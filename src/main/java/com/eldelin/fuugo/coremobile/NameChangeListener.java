/*
 * Makes the newly chosen name the active homescreen id and refreshes the summaries; returning true
 * lets the framework store the value as well.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

import com.eldelin.fuugo.core.utils.HomescreenSettings;

final class NameChangeListener implements Preference.OnPreferenceChangeListener
{
	final SettingsActivity activity;
	
	NameChangeListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object value)
	{
		String name = (String) value;
		HomescreenSettings.setActiveId(activity, name);
		activity.updateHomescreenSummaries();
		return true;
	}
}
