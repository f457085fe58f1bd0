/*
 * Logs a paywall user in against a local BackendServer before each test. The test then runs a
 * UserUpdater once on the calling thread and waits for the broadcast that asks the screens to
 * authorize again.
 */
package com.eldelin.fuugo.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import backend.BackendServer;

import com.eldelin.fuugo.core.account.SubscriptionServiceTest;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = NativeLoginActivityTest.App.class)
public class UserUpdaterTest {
    private BackendServer server;
    private CoreApplication app;

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start();
        app = (CoreApplication) RuntimeEnvironment.getApplication();
        SubscriptionServiceTest.logInAtPaywall(app, app.userState, server.baseUrl(), "anna", "northern-lights");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void thePeriodicUpdateVerifiesTheUserAndAsksTheScreensToAuthorizeAgain() {
        // Only intents with the authorization-update action reach this receiver, so any entry in
        // the vector means the update sent that request.
        final Vector<Intent> received = new Vector<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.eldelin.fuugo.core.app.event.authorization.update.required"));

        // Calling run directly performs a single update without any scheduling.
        new UserUpdater(app, 0).run();
        LoadedHomeScreen.await(() -> !received.isEmpty());
    }
}
