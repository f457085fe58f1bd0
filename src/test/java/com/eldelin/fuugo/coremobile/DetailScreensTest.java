package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import backend.BackendServer;

import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.model.content.Content;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The detail screens, each started as BaseActivity's launch methods start it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseScreensTest.App.class)
public class DetailScreensTest {
    private BackendServer server;
    private HomeScreen home;
    private Page page;
    private BaseActivity from;

    @Before
    public void loadHomescreen() throws Exception {
        server = BackendServer.start();
        final BaseScreensTest.App app = (BaseScreensTest.App) RuntimeEnvironment.getApplication();
        home = LoadedHomeScreen.load(app, server.baseUrl(), "final").homeScreen;
        app.homeScreen = home;
        page = home.pages.get(0);
        from = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that the launch method asked for. */
    private <T extends BaseActivity> T started(Class<T> screen) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void theWebPageScreenLoadsItsUrl() {
        final Content partnerOffer = page.sections.get(5).getItems().get(0);
        from.openWebPage(partnerOffer);
        final SimpleWebViewActivity screen = started(SimpleWebViewActivity.class);
        assertEquals(server.baseUrl() + "/ads/partner.html",
                shadowOf((WebView) screen.findViewById(ViewIds.webview)).getLastLoadedUrl());
    }
}
