package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import backend.BackendServer;

import com.eldelin.fuugo.core.account.SubscriptionServiceTest;
import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.homescreen.Page;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

/** The live home as PlayerRouter opens pages 1 and 2: its channels, its player and its guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseScreensTest.App.class)
public class LiveHomeTest {
    private BackendServer server;
    private BaseScreensTest.App app;
    private HomeScreen home;

    @Before
    public void loadHomescreen() throws Exception {
        server = BackendServer.start();
        app = (BaseScreensTest.App) RuntimeEnvironment.getApplication();
        home = LoadedHomeScreen.load(app, server.baseUrl(), "final").homeScreen;
        app.homeScreen = home;
        // A cast device that another test left connected would take the playback.
        if (MobileApplication.getCastManager(app).isConnected()) {
            MobileApplication.getCastManager(app).onMenuItemClick(null);
        }
        SubscriptionServiceTest.logInAtPaywall(app, app.userState, server.baseUrl(), "anna", "northern-lights");
        app.authorizer = app.userState.session;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LiveHomeActivity2 open(Page page) {
        final BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PlayerRouter.navigateToPage(from, page);
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LiveHomeActivity2.class.getName(), intent.getComponent().getClassName());
        final LiveHomeActivity2 screen = Robolectric.buildActivity(LiveHomeActivity2.class, intent).setup().get();
        idle();
        return screen;
    }

    private static void collect(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<String> texts(LiveHomeActivity2 screen) {
        final List<String> result = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), result);
        return result;
    }

    private static ShadowVideoView video(LiveHomeActivity2 screen) {
        return shadowOf((VideoView) screen.findViewById(ViewIds.video_frame_videoview));
    }

    @Test
    public void theLivePageListsItsChannelsAndPlaysTheFirstInTheNativePlayer() {
        final LiveHomeActivity2 screen = open(home.pages.get(1));
        assertTrue(texts(screen).containsAll(List.of("News 24", "Sport")));
        LoadedHomeScreen.await(() -> video(screen).getVideoURIString() != null);
        assertEquals(server.baseUrl() + "/live/news/index.m3u8", video(screen).getVideoURIString());
        assertEquals(ShadowVideoView.START, video(screen).getCurrentVideoState());
    }
}
