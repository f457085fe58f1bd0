package com.eldelin.fuugo.coremobile;

import android.content.SharedPreferences;

/**
 * Any change of the settings' preferences while the screen is shown means that Back gives
 * RESULT_OK.
 */
final class SharedPrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
	final SettingsActivity activity;
	
	SharedPrefsChangeListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		activity.resultInvalidated = true;
	}
}
