package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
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
    private From from;

    /**
     * The screen the detail screens are launched from, where a screen started only if it is not
     * already in front (which Robolectric's activity manager takes without recording it) is
     * recorded as started.
     */
    public static class From extends BaseActivity {
        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            startActivity(intent);
            return true;
        }
    }

    @Before
    public void loadHomescreen() throws Exception {
        server = BackendServer.start();
        final BaseScreensTest.App app = (BaseScreensTest.App) RuntimeEnvironment.getApplication();
        home = LoadedHomeScreen.load(app, server.baseUrl(), "final").homeScreen;
        app.homeScreen = home;
        page = home.pages.get(0);
        from = Robolectric.buildActivity(From.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that the launch method asked for. */
    private <T extends BaseActivity> T started(BaseActivity launcher, Class<T> screen) {
        final Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void theWebPageScreenLoadsItsUrl() {
        final Content partnerOffer = page.sections.get(5).getItems().get(0);
        from.openWebPage(partnerOffer);
        final SimpleWebViewActivity screen = started(from, SimpleWebViewActivity.class);
        assertEquals(server.baseUrl() + "/ads/partner.html",
                shadowOf((WebView) screen.findViewById(ViewIds.webview)).getLastLoadedUrl());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theMovieScreenShowsTheMoviesFieldsAndSharesIt() {
        final Section featured = page.sections.get(0);
        from.launchMovie(DataAddress.forContent(page.getId(), featured.getId(), featured.getItems().get(0).getPosition()), null);
        final MovieActivity screen = started(from, MovieActivity.class);
        assertEquals("Northern Lights", screen.getSupportActionBar().getTitle().toString());
        assertEquals("Northern Lights", text(screen, ViewIds.movie_title));
        assertEquals("90 min", text(screen, ViewIds.movie_duration));
        assertEquals("2015", text(screen, ViewIds.movie_year));
        assertEquals("A winter on the fells.", text(screen, ViewIds.movie_description));

        screen.findViewById(ViewIds.button_share_chooser).performClick();
        final Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch this on m1tv", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("on m1tv: http://www.media-portal.example/"));
    }
}
