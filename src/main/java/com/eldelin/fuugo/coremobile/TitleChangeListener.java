/*
 * Passes the entered value to the activity as a development homescreen id, and returns false so
 * the framework does not store it.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class TitleChangeListener implements Preference.OnPreferenceChangeListener
{
	final SettingsActivity activity;
	
	TitleChangeListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object value)
	{
		activity.addDevelHomescreenId((String) value);
		return false;
	}
}
