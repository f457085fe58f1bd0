/*
 * Robolectric tests of the app's startup, each run against a fresh loopback backend replacement
 * that is started before the test, pointed at by the homescreen settings and stopped after it. A
 * test opens the splash from the package's launch intent, then follows the screens it starts:
 * nextScreen waits until a screen has started another activity and takes that intent, which the
 * test opens in turn. The cases cover the first page, a homescreen refresh after its interval, the
 * TV launcher and its catalog, the stored homescreen used when the server answers 403, and player
 * front ends built as proxies.
 */
package fi.eldelin.fuugo.m1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import backend.BackendServer;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.HomescreenSettings;
import com.eldelin.fuugo.coremobile.HomeActivity;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.SplashActivity;
import com.eldelin.fuugo.coremobile.TvCatalogPageActivity;
import com.eldelin.fuugo.coremobile.TvLauncherActivity;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.player.api.PlayerCore;
import com.eldelin.fuugo.player.api.PlayerEventListener;
import com.eldelin.fuugo.utils.Error;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private BackendServer server;
    private MobileApplication app;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        // The streaming client's replacement reads its content server from this property, so it
        // must be set before the app's startup code runs.
        System.setProperty("streamclient.content", server.baseUrl());
        app = (MobileApplication) RuntimeEnvironment.getApplication();
        // The settings are written before any screen opens, so the splash reads this server's
        // address when it loads the homescreen.
        Start.pointHomescreenAt(app, server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher, as the device's home screen starts it. */
    private Activity launch() throws Exception {
        final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The assertion checks that the manifest's launcher entry is the splash, since the next
        // line builds SplashActivity itself.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static Intent nextScreen(Activity screen) {
        // The wait only peeks, leaving the started intent in place so that getNextStartedActivity
        // can take it on the next line.
        LoadedHomeScreen.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private boolean broadcast(String action) {
        // The shadow keeps every broadcast the app has sent during the test, so any earlier one
        // with an equal action counts.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getAction().equals(action)) {
                return true;
            }
        }
        return false;
    }

    /** A front end that records what it is told; it starts when told to, unless it is broken. */
    private static PlayerCore frontEnd(boolean broken, PlayerEventListener[] told) {
        // A one-element array, so the handler lambda can change it; it records whether init got
        // past the broken check.
        final boolean[] started = new boolean[1];
        return (PlayerCore) Proxy.newProxyInstance(PlayerCore.class.getClassLoader(), new Class<?>[] { PlayerCore.class },
                (self, method, args) -> {
                    // Calls are told apart by method name alone, so overloads sharing a name are
                    // all answered the same way.
                    switch (method.getName()) {
                        case "init":
                            if (broken) {
                                throw new IllegalStateException("no streaming client");
                            }
                            started[0] = true;
                            ((PlayerEventListener) args[1]).onPlayerStateChanged((PlayerCore) self, false);
                            return null;
                        case "addEventListener":
                            // The last listener added is kept for the test to see, and is told at
                            // once that the player is ready.
                            told[0] = (PlayerEventListener) args[0];
                            told[0].onPlayerReady((PlayerCore) self);
                            return null;
                        case "isPlaying":
                        case "isReady":
                            // Both answer true only once init has run without throwing.
                            return started[0];
                        case "getName":
                            return "test";
                        default:
                            // Methods returning long answer -1; all other methods answer null.
                            return method.getReturnType() == long.class ? -1L : null;
                    }
                });
    }

    @Test
    public void theSplashShowsUntilTheAppIsReadyThenTheFirstPageOpens() throws Exception {
        final Activity splash = launch();
        // The splash opened with its progress dialog: the engine's threads may make the app ready
        // while the launch still runs, so what is asked is that the dialog was shown.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog));

        final Intent home = nextScreen(splash);
        assertTrue(broadcast("com.eldelin.fuugo.core.app.event.ready"));
        assertTrue(app.isReadyForVideo());
        final Vector<Page> pages = app.getHomescreenItems();
        assertEquals("Home", pages.get(0).name);
        assertEquals("Live", pages.get(1).name);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is opened at the first loaded page: its data address carries that page's
        // id.
        final DataAddress address = home.getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address");
        assertEquals(pages.get(0).getId(), address.pageId);
        assertTrue(splash.isFinishing());
    }

    private static String firstSectionTitle(Activity home) {
        final ViewGroup sections = (ViewGroup) home.findViewById(ViewIds.section_root);
        // The title is read from the first child of the section root, through its textView.
        return ((TextView) sections.getChildAt(0).findViewById(ViewIds.textView)).getText().toString();
    }

    @Test
    public void backOnTheHomeScreenAfterItsRefreshIntervalTheChangedHomescreenIsShown() throws Exception {
        // The temporary data folder holds only this homescreen, so the new server answers 403 for
        // every other path.
        final Path data = Files.createTempDirectory("backend");
        final Path served = data.resolve("v3/channel/" + app.initialHomescreenId + "/homescreen.xml");
        // The %s is the first section's title; refreshInterval is 10, which the looper later idles
        // past.
        final String homescreen = "<response refreshInterval=\"10\"><homescreen><pages title=\"Home\" type=\"page:generic\" id=\"1\">"
                + "<sections id=\"1\" title=\"%s\" sectionType=\"generic_v3\" contentType=\"content:movie\"/></pages></homescreen></response>";
        Files.createDirectories(served.getParent());
        Files.writeString(served, String.format(homescreen, "Yesterday"));
        server.stop();
        // start(File) binds a free port, so the settings must be pointed again at the new address.
        server = BackendServer.start(data.toFile());
        Start.pointHomescreenAt(app, server);
        final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, nextScreen(launch())).setup();
        assertEquals("Yesterday", firstSectionTitle(home.get()));

        // The screen is paused and stopped, as when the user leaves it, before the served file
        // changes.
        home.pause().stop();
        Files.writeString(served, String.format(homescreen, "Today"));
        // Eleven seconds of the looper's clock go past the interval of 10 without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        home.restart().resume();
        // Coming back after the interval first shows the updating toast; the new content arrives
        // later, hence the wait below.
        assertEquals(app.getString(R.string.updating), ShadowToast.getTextOfLatestToast());
        LoadedHomeScreen.await(() -> firstSectionTitle(home.get()).equals("Today"));
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        final T opened = Robolectric.buildActivity(screen, intent).setup().get();
        // The idle runs the tasks the new screen posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    private static String titleAt(AdapterView<?> list, int position) {
        // Passing no view to reuse makes the adapter build a fresh item view, which is taken to be
        // a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void onATelevisionTheStartOpensTheTvLauncherAndItsCatalogPageListsTheCatalogue() throws Exception {
        // The active id "tv" makes the app load the tv homescreen from the server.
        HomescreenSettings.setActiveId(app, "tv");
        // The UI mode is set to television before the leanback launch intent is read and the
        // splash opened.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        final Intent leanback = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, leanback).setup().get();
        final TvLauncherActivity launcher = open(nextScreen(splash), TvLauncherActivity.class);

        // Page 0 is the launcher itself: the other pages have buttons.
        final ViewGroup pages = (ViewGroup) launcher.findViewById(ViewIds.tv_launcher_button_panel);
        // Only one page has a button: the Catalog page.
        assertEquals(1, pages.getChildCount());
        final Button catalogButton = (Button) pages.getChildAt(0);
        assertEquals("Catalog", catalogButton.getText().toString());

        catalogButton.performClick();
        final TvCatalogPageActivity catalog = open(nextScreen(launcher), TvCatalogPageActivity.class);
        // The catalog opens on top of the launcher, which stays open.
        assertFalse(launcher.isFinishing());
        final AdapterView<?> entries = (AdapterView<?>) catalog.findViewById(ViewIds.search_list);
        final AdapterView<?> grid = (AdapterView<?>) catalog.findViewById(ViewIds.result_grid);
        assertEquals(2, entries.getCount());
        assertEquals("Movies", titleAt(entries, 0));
        assertEquals("Series", titleAt(entries, 1));
        // Clicking the first entry, Movies, fills the grid with its two titles.
        entries.performItemClick(null, 0, 0);
        assertEquals(2, grid.getCount());
        assertEquals("First Snow", titleAt(grid, 0));
        assertEquals("The Ferry", titleAt(grid, 1));
    }

    @Test
    public void aForbiddenHomescreenStartsFromTheStoredOne() throws Exception {
        try (OutputStream stored = app.openFileOutput("local_homescreen.xml", Context.MODE_PRIVATE)) {
            // The stored copy is the homescreen the server serves for the id "final", written
            // where the app keeps its local homescreen.
            stored.write(new URL(server.baseUrl() + "/v3/channel/final/homescreen.xml").openStream().readAllBytes());
        }
        // The server answers 403 for a homescreen it doesn't hold.
        HomescreenSettings.setActiveId(app, "withdrawn");

        nextScreen(launch());
        // No load failure is broadcast; the pages come from the stored copy, which has two.
        assertFalse(broadcast("com.eldelin.fuugo.core.app.error.failed.to.load.homescreen"));
        assertEquals("Home", app.getHomescreenItems().get(0).name);
        assertEquals(2, app.getHomescreenItems().size());
    }

    @Test
    public void aFrontEndThatFailsToStartIsReported() throws Exception {
        // The broken front end throws from init, which the startup must report.
        app.videoFrontEnds.add(frontEnd(true, null));
        launch();
        shadowOf(Looper.getMainLooper()).idle();

        Intent failed = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The loop keeps the last matching broadcast, whose extra carries the startup error.
            if (sent.getAction().equals("com.eldelin.fuugo.core.app.error.video.frontend.failed.to.start")) {
                failed = sent;
            }
        }
        final Error error = failed.getParcelableExtra("fi.eldelin.fuugo.extras.id.startup.error");
        // The error's data is 3013.
        assertEquals(3013, error.data);
        // Without it the startup waits.
        assertFalse(broadcast("com.eldelin.fuugo.core.app.event.video.frontends.started"));
        assertFalse(app.isReadyForVideo());
    }

    @Test
    public void theExitPathStopsTheFrontEndsThenTheEngineAndEndsTheProcess() throws Exception {
        final PlayerEventListener[] told = new PlayerEventListener[1];
        app.videoFrontEnds.add(frontEnd(false, told));
        nextScreen(launch());
        // After a normal startup, the front end has not yet been given a listener and the process
        // is still alive.
        assertNull(told[0]);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // refreshTracker followed by an idle is what the test expects to run the exit path; by
        // then the front end has been given its listener and the process has been killed.
        app.refreshTracker();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(told[0]);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
