/*
 * Accepts a preference value only when the activity's integer range check passes for 2 to 7; a
 * false result makes the framework discard the value.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class RangeTwoSevenChangeListener implements Preference.OnPreferenceChangeListener
{
	final SettingsActivity activity;
	
	RangeTwoSevenChangeListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object value)
	{
		return SettingsActivity.checkIntegerRange(activity, value, 2, 7);
	}
}
