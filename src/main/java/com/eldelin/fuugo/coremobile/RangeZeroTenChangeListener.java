/*
 * Accepts a preference value only when the activity's integer range check passes for 0 to 10; a
 * false result makes the framework discard the value.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class RangeZeroTenChangeListener implements Preference.OnPreferenceChangeListener
{
	final SettingsActivity activity;
	
	RangeZeroTenChangeListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object value)
	{
		return SettingsActivity.checkIntegerRange(activity, value, 0, 10);
	}
}
