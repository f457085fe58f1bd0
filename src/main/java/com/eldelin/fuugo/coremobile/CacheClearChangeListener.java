/*
 * Checks that a new preference value is an integer from 1 to 10, and only when it is, empties the
 * shared screen cache.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

import com.eldelin.fuugo.core.ui.metric.ScreenConfig;

final class CacheClearChangeListener implements Preference.OnPreferenceChangeListener
{
	final SettingsActivity activity;
	
	CacheClearChangeListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		boolean valid = SettingsActivity.checkIntegerRange(activity, newValue, 1, 10);
		if(valid)
		{
			ScreenConfig.getInstance().cache.clear();
			// After the cache is cleared, the activity's result is marked as invalidated.
			activity.resultInvalidated = true;
		}
		// A false return makes the preference framework reject the value and not store it.
		return valid;
	}
}
