/*
 * Listens for the MVPD login action on behalf of the settings activity; when that action arrives,
 * it fetches the activity's homescreen loader. Other actions are ignored.
 */
package com.eldelin.fuugo.coremobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LoginBroadcastReceiver extends BroadcastReceiver
{
	final SettingsActivity activity;
	
	LoginBroadcastReceiver(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		if(action.equals("fi.eldelin.adobepass.api.action.mvpd.login"))
		{
			intent.getStringExtra("fi.eldelin.adobepass.api.extras.id.mvpd.login.url");
			activity.getHomeScreenLoader();
		}
	}
};
