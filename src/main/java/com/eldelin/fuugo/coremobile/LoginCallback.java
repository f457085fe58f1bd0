/*
 * Reports the result of a login attempt to the settings activity. On success it sets the logged-in
 * summary on the given preference and refreshes the logout preference; errors change nothing.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

import com.eldelin.fuugo.core.account.ErrorCallback;
import com.eldelin.fuugo.utils.Error;

final class LoginCallback implements ErrorCallback
{
	final SettingsActivity activity;
	final Preference preference;
	
	LoginCallback(SettingsActivity activity, Preference preference)
	{
		this.activity = activity;
		this.preference = preference;
	}
	
	@Override
	public final void onSuccess()
	{
		activity.setLoggedInSummary(preference);
		activity.updateLogoutPreference();
	}
	
	@Override
	public final void onError(Error error)
	{	// Nothing to do on failure.
	}
}
