package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class TitleLogClickListener implements Preference.OnPreferenceClickListener
{
	final SettingsActivity activity;
	
	TitleLogClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		preference.getTitle().toString();
		// Each click opens the user management; true marks the click as handled.
		activity.openUserManagement();
		return true;
	}
};
