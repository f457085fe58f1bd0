/*
 * Handles a preference that switches between login and logout, choosing the action by comparing
 * the preference's current title with the login string.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class LoginOrLogoutClickListener implements Preference.OnPreferenceClickListener
{
	final SettingsActivity activity;
	
	LoginOrLogoutClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		String title = preference.getTitle().toString();
		if(title.compareTo(activity.getString(R.string.settings_login)) == 0)
		{
			// Login opens user management only when a network is available; otherwise a
			// no-connection message is shown.
			if(activity.getHomeScreenLoader().isNetworkAvailable())
				activity.openUserManagement();
			else
				activity.showMessageDialog(activity.getResources().getString(R.string.no_internet_connection));
		}
		else
		{
			activity.onLogoutClicked();
		}
		return true;
	}
};
