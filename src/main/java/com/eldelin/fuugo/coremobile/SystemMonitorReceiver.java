/*
 * Translates system and application broadcasts into calls on a BaseActivity. Screen on and screen
 * off toggle the static debug flag, and connectivity changes are reported once per change of
 * network state. Each of the app's startup, setup and authorization events calls a matching hook,
 * passing the startup error extra where one is read. Actions it does not know are ignored.
 */
package com.eldelin.fuugo.coremobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.eldelin.fuugo.utils.Error;

final class SystemMonitorReceiver extends BroadcastReceiver
{
	/**
	 * The activity whose hooks and pendingFlag this receiver drives.
	 */
	final BaseActivity activity;
	
	SystemMonitorReceiver(BaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final String toString()
	{
		return "SystemMonitor@" + activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(action.equals(Intent.ACTION_SCREEN_OFF))
		{
			// Screen off clears the debug flag for every BaseActivity, because the field is
			// static.
			BaseActivity.debugEnabled = false;
			if(activity.started)
			{
			}
		}
		else if(action.equals(Intent.ACTION_SCREEN_ON))
		{
			BaseActivity.debugEnabled = true;
			if(activity.started)
			{
			}
		}
		else
		if(action.equals(Intent.ACTION_BATTERY_LOW))
		{
		}
		else
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			// pendingFlag holds the last network state that was reported, and null means none has
			// been reported yet. A broadcast that repeats the known state is skipped, so each
			// change reaches the activity only once.
			if(activity.pendingFlag == null || ((MobileApplication) activity.getApplication()).isNetworkAvailable() != activity.pendingFlag)
			{
				// Example: with pendingFlag false and the network back up, true is stored and
				// onNetworkRestored is called.
				if(((MobileApplication) activity.getApplication()).isNetworkAvailable())
				{
					activity.pendingFlag = true;
					activity.onNetworkRestored();
				}
				else
				{
					activity.pendingFlag = false;
					activity.showNoInternetError();
				}
			}
		}
		else
		if(action.equals("com.eldelin.fuugo.core.app.event.ready"))
		{
			activity.onReady();
		}
		else
		if(action.equals("com.eldelin.fuugo.core.app.error.contentsource.failed.to.start"))
		{
			// The sender must supply extras here; the error Parcelable is read from the startup
			// error key.
			Error error = intent.getExtras().getParcelable("fi.eldelin.fuugo.extras.id.startup.error");
			activity.onContentSourceFailedToStart(error);
		}
		else
		if(action.equals("com.eldelin.fuugo.core.app.event.video.frontends.started"))
		{
			activity.onResumeHook();
		}
		else
		if(action.equals("com.eldelin.fuugo.core.app.error.video.frontend.failed.to.start"))
		{
			Error error = intent.getExtras().getParcelable("fi.eldelin.fuugo.extras.id.startup.error");
			activity.onVideoFrontEndFailedToStart(error);
		}
		else
		if(action.equals("com.eldelin.fuugo.core.app.error.failed.to.load.homescreen"))
		{
			intent.getExtras().getParcelable("fi.eldelin.fuugo.extras.id.startup.error");
			activity.onSetupHook();
		}
		else
		if(action.equals("com.eldelin.fuugo.core.app.event.setup.user.not.registered"))
		{
			activity.onStartHook();
		}
		else
		if(action.equals("com.eldelin.fuugo.core.app.error.setup.user.authentication.failed"))
		{
			Error error = intent.getExtras().getParcelable("fi.eldelin.fuugo.extras.id.startup.error");
			activity.onLoadFailedHook(error);
		}
		else
		if(action.equals("com.eldelin.fuugo.core.app.event.setup.user.authenticated"))
		{
			activity.onStopHook();
		}
		else
		if(action.equals("com.eldelin.fuugo.core.app.event.trial.check.required"))
		{
			activity.onPlayerHook();
		}
		else
		if(action.equals("com.eldelin.fuugo.core.app.event.authorization.update.required"))
		{
			activity.onDataHook();
		}
		else
		if(action.equals("fi.eldelin.adobepass.api.error.setup.failed.to.identify.requestor"))
		{
			Error error = intent.getExtras().getParcelable("fi.eldelin.fuugo.extras.id.startup.error");
			activity.onFatalErrorHook(error);
		}
		else
		if(action.equals("fi.eldelin.adobepass.api.event.startup.completed"))
		{
			activity.onRetryCancelled();
		}
		else
		if(action.equals("fi.eldelin.adobepass.api.event.select.mvpd"))
		{
			intent.getBundleExtra("fi.eldelin.adobepass.api.extras.id.mvpds");
			// Selecting a provider registers the navigate receiver on the activity.
			BaseActivity.registerNavigateReceiver(activity);
		}
		else
		if(action.equals("fi.eldelin.adobepass.api.event.authn.completed"))
		{
			// Completed authentication starts authorization for the activity.
			BaseActivity.authorizeWithAdobePass(activity);
		}
	}
};
