package com.eldelin.fuugo.core;

import android.content.Intent;

import com.eldelin.fuugo.core.utils.HomescreenSettings;
import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.HomeScreenListener;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.utils.Error;

import java.util.Vector;

/**
 * Callback invoked when home screens have been loaded. If loading a home screen fails, an
 * empty page is added to it and the application is still reported ready.
 */
final class HomeScreenLoadCallback implements HomeScreenListener {

    final CoreApplication app;

    HomeScreenLoadCallback(final CoreApplication app) {
        this.app = app;
    }

    @Override
    public void onLoaded(final Vector<HomeScreen> homeScreens) {

        StringBuilder sb = new StringBuilder();
        sb.append("onAllHomeScreensLoaded() - homeScreens: ");
        sb.append(homeScreens.size());

        // The active id and local XML come from app.homeScreen, not from the vector. An empty
        // vector still stores them.
        HomescreenSettings.setActiveId(app, app.homeScreen.path);
        CoreApplication.storeLocalHomescreenXml(app, app.homeScreen);
        CoreApplication.clearUpdating(app);
        // Both paths send the content update finished event before the ready event.
        CoreApplication.broadcastProgress(app, "com.eldelin.fuugo.core.app.event.content.update.finished");

        Intent intent = new Intent("com.eldelin.fuugo.core.app.event.ready");
        app.sendBroadcast(intent);
    }    

    @Override
    public void onError(final Error error, final HomeScreen homeScreen) {
        
        //Loading failed: add an empty page to the home screen.
        Page dummyPage = new Page("");
        // The failed home screen gets an empty page, so it has at least one page. The app is still
        // reported ready.
        homeScreen.addPage(dummyPage);
        
        Intent intent = new Intent("com.eldelin.fuugo.core.app.error.failed.to.load.homescreen");
        // The error goes under the fi.eldelin startup error key that other startup errors use.
        intent.putExtra("fi.eldelin.fuugo.extras.id.startup.error", error);
        app.sendBroadcast(intent);
        
        CoreApplication.clearUpdating(app);
        CoreApplication.broadcastProgress(app, "com.eldelin.fuugo.core.app.event.content.update.finished");

        Intent intent1 = new Intent("com.eldelin.fuugo.core.app.event.ready");
        app.sendBroadcast(intent1);
    }
};
