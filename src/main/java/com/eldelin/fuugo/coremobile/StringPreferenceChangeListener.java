/*
 * Passes the entered value to the activity as a development homescreen URL.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class StringPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
	final SettingsActivity activity;
	
	StringPreferenceChangeListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override // OnPreferenceChangeListener
	public final boolean onPreferenceChange(Preference preference, Object value)
	{
		activity.addDevelHomescreenUrl((String) value);
		// Returning false stops the preference framework from storing the value.
		return false;
	}
}
