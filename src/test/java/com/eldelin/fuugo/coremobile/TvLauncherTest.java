package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import backend.BackendServer;

import com.eldelin.fuugo.core.utils.HomescreenSettings;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;

import fi.eldelin.fuugo.m1tv.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app started on a television, from the television's launcher. */
@RunWith(RobolectricTestRunner.class)
public class TvLauncherTest {
    private BackendServer server;
    private MobileApplication app;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("streamclient.content", server.baseUrl());
        app = (MobileApplication) RuntimeEnvironment.getApplication();
        Start.pointHomescreenAt(app, server);
        HomescreenSettings.setActiveId(app, "tv");
        // The mode that MobileApplication.isTelevision reads.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static <T extends Activity> T next(Activity screen, Class<T> expected) {
        LoadedHomeScreen.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        final Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        final T started = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    private static String titleAt(AdapterView<?> list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void theStartOpensTheTvLauncherAndItsCatalogPageListsTheCatalogue() {
        final Intent launch = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        final TvLauncherActivity launcher = next(splash, TvLauncherActivity.class);

        // Page 0 is the launcher itself: the other pages have buttons.
        final ViewGroup pages = (ViewGroup) launcher.findViewById(ViewIds.tv_launcher_button_panel);
        assertEquals(1, pages.getChildCount());
        final Button catalogButton = (Button) pages.getChildAt(0);
        assertEquals("Catalog", catalogButton.getText().toString());

        catalogButton.performClick();
        final TvCatalogPageActivity catalog = next(launcher, TvCatalogPageActivity.class);
        assertFalse(launcher.isFinishing());
        final AdapterView<?> entries = (AdapterView<?>) catalog.findViewById(ViewIds.search_list);
        final AdapterView<?> grid = (AdapterView<?>) catalog.findViewById(ViewIds.result_grid);
        assertEquals(2, entries.getCount());
        assertEquals("Movies", titleAt(entries, 0));
        assertEquals("Series", titleAt(entries, 1));
        entries.performItemClick(null, 0, 0);
        assertEquals(2, grid.getCount());
        assertEquals("First Snow", titleAt(grid, 0));
        assertEquals("The Ferry", titleAt(grid, 1));
    }
}
