/*
 * Shows the settings activity's build information when its preference is clicked, and reports the
 * click as handled.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class ClearClickListener implements Preference.OnPreferenceClickListener
{
	final SettingsActivity activity;
	
	ClearClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		activity.showBuildInfo();
		return true;
	}
};
