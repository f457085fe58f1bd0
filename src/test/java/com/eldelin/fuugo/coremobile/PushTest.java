/*
 * Checks push messaging under Robolectric against a stub backend that records push registrations
 * keyed by device id. Setup starts the backend and fixes the secure ANDROID_ID, so a registration
 * can be read back under that exact string. One test starts the base activity with a user token
 * and login key and waits for a registration to reach the server. The other drives the receive
 * path through push(): it sends the GCM broadcast, idles the main looper so the receiver runs, and
 * then runs the service the receiver started. Google Play services are shadowed as available for
 * every test in the class.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import backend.BackendServer;

import com.eldelin.fuugo.core.GcmIntentService;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseScreensTest.App.class, shadows = PushTest.PlayServices.class)
public class PushTest {
    /** The device has Google Play services, which push messages need. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServices {
        /**
         * Reports Play services as present for any context, so code that checks before registering
         * or handling messages goes on.
         */
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private BackendServer server;
    private BaseScreensTest.App app;

    @Before
    public void startServer() throws Exception {
        // A fresh backend for each test, so registrations recorded in one test cannot satisfy the
        // await in another.
        server = BackendServer.start();
        app = (BaseScreensTest.App) RuntimeEnvironment.getApplication();
        // The backend files the registration under this id, and the first test looks it up with
        // the same literal.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9d7b4e63");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aRegistrationWithAUserTokenReachesTheAccountServersPushPath() {
        // The user token and a login key on the backend's account path are set before the activity
        // starts, so the registration it triggers has both.
        app.userToken = "sender-1";
        app.userState.loginKey = app.userState.createLoginKey(app, server.baseUrl() + "/csm");
        // Starting the activity begins registration in the background; the await polls until the
        // backend map is no longer empty.
        Robolectric.buildActivity(BaseActivity.class).setup();

        LoadedHomeScreen.await(() -> !server.pushRegistrations().isEmpty());
        final String id = server.pushRegistrations().get("5e1f0c2a9d7b4e63");
        // The id the server received must equal the one the app stored under registration_id in
        // gcm_prefs, so the app and the backend hold the same registration.
        assertEquals(id, app.getSharedPreferences("gcm_prefs", 0).getString("registration_id", ""));
    }

    @Test
    public void aPushedMessageShowsANotificationThatOpensTheApp() {
        final ComponentName launcher = new ComponentName(app, SplashActivity.class);
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "New episode").putExtra("message", "Harbour Town is back"));
        // Notification id 1 is read here and again after the second push; because the id is
        // reused, the second push replaces the first notification instead of adding one.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("New episode", shadowOf(shown).getContentTitle());
        assertEquals("Harbour Town is back", shadowOf(shown).getContentText());
        // The content intent targets the splash activity, so tapping the notification opens the
        // app at its entry screen.
        assertEquals(launcher, shadowOf(shown.contentIntent).getSavedIntent().getComponent());

        // Without a title the app's name stands, and the notification replaces the last one.
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Sport tonight"));
        shown = shadowOf(notifications).getNotification(1);
        assertEquals("m1tv", shadowOf(shown).getContentTitle());
        // A size of 1 after two pushes confirms the replacement.
        assertEquals(1, shadowOf(notifications).size());
    }

    /** The message comes as GCM's broadcast; the receiver starts the service, which shows it. */
    private void push(Intent message) {
        // GCM addresses its broadcasts to one app by using the app's package name as a category,
        // and the test message is built the same way.
        app.sendBroadcast(message.addCategory(app.getPackageName()));
        // Idling runs the receiver, which only records a started service; nothing is shown until
        // that service is run below.
        shadowOf(Looper.getMainLooper()).idle();
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // The service is built from the very intent the receiver started, and handleIntent runs
        // its body synchronously, so the notification exists when push returns.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
    }
}
