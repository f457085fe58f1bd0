package com.eldelin.fuugo.core.source;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.homescreen.HomeScreen;

/**
 * The homescreen the application loads, as its content source: newer content is due once the
 * homescreen is older than its cacheDurationMs. An update loads the homescreen again, and the
 * callback runs when the application is ready with it.
 */
public final class HomeScreenSource extends BroadcastReceiver implements ContentSource {
	private final CoreApplication app;
	private final HomeScreen homeScreen;
	private final long createdAt = SystemClock.elapsedRealtime();
	private Runnable callback = null;

	public HomeScreenSource(final CoreApplication app, final HomeScreen homeScreen) {
		this.app = app;
		this.homeScreen = homeScreen;
	}

	@Override
	public boolean isUpdateAvailable() {
		return SystemClock.elapsedRealtime() - createdAt > homeScreen.cacheDurationMs;
	}

	@Override
	public void update(final Runnable callback) {
		this.callback = callback;
		app.registerReceiver(this, new IntentFilter("com.eldelin.fuugo.core.app.event.ready"));
		app.loadHomescreen();
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		app.unregisterReceiver(this);
		callback.run();
	}
}
