/*
 * Opens the activity's homescreen file path in a browser, through a system chooser titled Choose
 * browser.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class OpenBrowserClickListener implements Preference.OnPreferenceClickListener
{
	final SettingsActivity activity;
	
	OpenBrowserClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override // OnPreferenceClickListener
	public final boolean onPreferenceClick(Preference preference)
	{
		// Open in browser.
		Uri uri = Uri.parse(activity.getHomescreenFilePath());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(Intent.createChooser(intent, "Choose browser"));
		// Returning false reports the click to the preference framework as not handled.
		return false;
	}
}
