package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import backend.BackendServer;

import com.eldelin.fuugo.core.account.SubscriptionServiceTest;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;

import fi.eldelin.fuugo.m1tv.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The TV and tablet player as BaseActivity.launchPlayer opens it on a tablet, in the started app with the replacements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp")
public class TvPlayerTest {
    private BackendServer server;
    private MobileApplication app;
    private Activity home;

    @Before
    public void startApp() throws Exception {
        server = BackendServer.start();
        System.setProperty("streamclient.content", server.baseUrl());
        app = (MobileApplication) RuntimeEnvironment.getApplication();
        Start.pointHomescreenAt(app, server);
        if (MobileApplication.getCastManager(app).isConnected()) {
            MobileApplication.getCastManager(app).onMenuItemClick(null);
        }
        final Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        LoadedHomeScreen.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        SubscriptionServiceTest.logInAtPaywall(app, app.userState, server.baseUrl(), "anna", "northern-lights");
        app.authorizer = app.userState.session;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the player at the first item of the live page's first section, as an item chosen on the homescreen does. */
    private PlayerActivity2 play() throws Exception {
        final Page opened = app.getHomescreenItems().get(1);
        final Section chosen = opened.sections.get(0);
        final Content content = chosen.getItems().get(0);
        ((BaseActivity) home).launchPlayer(PlayerRouter.createPlaybackConfig(content), DataAddress.forContent(opened.getId(), chosen.getId(), content.getPosition()));
        final Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity2.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PlayerActivity2.class, intent).setup().get();
    }

    private static VideoView video(PlayerActivity2 player) {
        final View view = player.playerFragment.getFragment().getView();
        return view == null ? null : (VideoView) view.findViewById(R.id.video_frame_videoview);
    }

    private void assertPlays(PlayerActivity2 player, String path) {
        LoadedHomeScreen.await(() -> video(player) != null && (server.baseUrl() + path).equals(shadowOf(video(player)).getVideoURIString()));
    }

    private static void press(PlayerActivity2 player, int keyCode) {
        player.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void theSectionsItemsPlayInTurnWithTheDpad() throws Exception {
        final PlayerActivity2 player = play();
        assertPlays(player, "/live/news/index.m3u8");
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertPlays(player, "/live/sport/index.m3u8");
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertPlays(player, "/live/news/index.m3u8");
    }
}
