/*
 * Receives the outcome of a homescreen load for the settings activity. Success and failure each
 * post a matching runnable to the activity's handler, so the follow-up UI work runs through that
 * handler.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.HomeScreenListener;
import com.eldelin.fuugo.utils.Error;

import java.util.Vector;

final class HomeScreenCallback implements HomeScreenListener
{
	final String key;
	final HomeScreen homeScreen;
	final String title;

	final SettingsActivity activity;
	/**
	 * When true, the success runnable also stores key as the active URL; the other fields are
	 * carried through unchanged for the runnables.
	 */
	final boolean reload;
	
	HomeScreenCallback(SettingsActivity activity, boolean reload, String key, HomeScreen homeScreen, String title)
	{
		this.activity = activity;
		this.reload = reload;
		this.key = key;
		this.homeScreen = homeScreen;
		this.title = title;
	}
	
	@Override
	public final void onLoaded(Vector<HomeScreen> pages)
	{
		// Handle data and refresh UI.
		activity.handler.post(new LoadSuccessRunnable(this));
	}
	
	@Override
	public final void onError(Error error, HomeScreen HomeScreen)
	{
		activity.handler.post(new LoadErrorRunnable(this, error));
	}
};
