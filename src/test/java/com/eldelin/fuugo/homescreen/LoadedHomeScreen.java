/*
 * Drives a HomeScreenLoader to completion on the test thread. load points the static
 * HomescreenSettings defaults at the given server and channel and builds a HomeScreen from the
 * active settings. It primes that HomeScreen with the stored local_homescreen.xml, enqueues it,
 * and then pumps the main looper until one of this object's listener callbacks records a result.
 * Because the defaults are static, each call overwrites the values left by the previous one.
 */
package com.eldelin.fuugo.homescreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.eldelin.fuugo.core.R;
import com.eldelin.fuugo.core.utils.HomescreenSettings;
import com.eldelin.fuugo.epg.model.HomescreenParser;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.FileUtils;

import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * Test helper: loads a homescreen from the content server's replacement, joined as
 * CoreApplication.loadHomescreen joins it, and keeps what the listener was told.
 */
public final class LoadedHomeScreen implements HomeScreenListener {
    /**
     * The HomeScreen handed to the loader, which fills in its pages.
     */
    public HomeScreen homeScreen;
    /**
     * Stays null unless onLoaded runs.
     */
    public Vector<HomeScreen> loaded;
    /**
     * Stays null unless onError runs.
     */
    public Error error;

    public static LoadedHomeScreen load(Context context, String serverUrl, String id) {
        // These are static fields, so they remain set for later loads in the same process until
        // another call overwrites them.
        HomescreenSettings.defaultHomescreenUrl = serverUrl + "/v3/channel/";
        HomescreenSettings.defaultHomescreenId = id;
        final LoadedHomeScreen result = new LoadedHomeScreen();
        result.homeScreen = new HomeScreen(HomescreenSettings.getActiveUrl(context), HomescreenSettings.getActiveId(context),
                context.getString(R.string.homescreen_file));
        // Whatever is stored under local_homescreen.xml reaches the loader through resolvedUrl;
        // the fallback test writes that file first.
        result.homeScreen.resolvedUrl = FileUtils.readFileContents(context, "local_homescreen.xml");
        final HomeScreenLoader loader = new HomeScreenLoader(new HomescreenParser(), result);
        loader.enqueue(result.homeScreen);
        loader.loadAll();
        // Done as soon as either callback has fired; await's deadline turns a loader that never
        // answers into a failing assertion.
        await(() -> result.loaded != null || result.error != null);
        return result;
    }

    /**
     * Runs the main looper until the condition holds, while background tasks finish.
     */
    public static void await(BooleanSupplier done) {
        // Wall-clock deadline ten seconds from now.
        final long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs whatever is queued on Robolectric's paused main looper, such as results posted
            // back to it; the short sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns an interrupted wait into a test failure.
                throw new AssertionError(e);
            }
        }
        // Checked again after the loop, so a condition met on the last pass still passes and a
        // timeout fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    @Override
    public void onError(Error err, HomeScreen related) {
        error = err;
    }

    @Override
    public void onLoaded(Vector<HomeScreen> homeScreens) {
        loaded = homeScreens;
    }
}
