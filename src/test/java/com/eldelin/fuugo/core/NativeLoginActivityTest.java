/*
 * Runs the native login screen under Robolectric against a local BackendServer. Setup gives the
 * application a paywall user state whose login key points at the server's /csm path, opens the
 * screen with that key as an intent extra, and waits until the login button is enabled. The tests
 * type credentials, click, and then read the result code, result intent and session, or the
 * on-screen error; a last test opens the help dialog. The server is started before each test and
 * stopped after it.
 */
package com.eldelin.fuugo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.eldelin.fuugo.core.account.AccountSession;
import com.eldelin.fuugo.core.account.AuthType;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.utils.Error;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = NativeLoginActivityTest.App.class)
public class NativeLoginActivityTest {
    /** The Application the login screen reads the user state from. */
    public static class App extends CoreApplication {
    }

    /**
     * Recreated for every test by openLoginScreen and released by stopServer.
     */
    private BackendServer server;
    private CoreApplication app;
    private NativeLoginActivity activity;

    @Before
    public void openLoginScreen() throws Exception {
        server = BackendServer.start();
        app = (CoreApplication) RuntimeEnvironment.getApplication();
        // A device has an id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9d7b4e63");
        app.userState.authType = AuthType.PAYWALL;
        // The key is built from the running server's base URL, so this needs the server started
        // above; the same key object is then passed to the screen in the intent.
        app.userState.loginKey = app.userState.createLoginKey(app, server.baseUrl() + "/csm");
        // The tests later assert on whatever session app.userState.session holds once the screen
        // has handled the login.
        app.userState.session = new AccountSession(app);
        final Intent intent = new Intent(app, NativeLoginActivity.class);
        intent.putExtra("com.eldelin.fuugo.core.extras.id.login.key", app.userState.loginKey);
        final ActivityController<NativeLoginActivity> controller = Robolectric.buildActivity(NativeLoginActivity.class, intent);
        // setup takes the activity through create, start and resume before the reference is taken,
        // so its views can be looked up at once.
        activity = controller.setup().get();
        final Button login = activity.findViewById(ViewIds.native_login_loginButton);
        // Waiting for the enabled button keeps every test from clicking before the screen can take
        // a login.
        LoadedHomeScreen.await(login::isEnabled);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Both fields are filled before the click, so the click handler sees the typed values; an
     * empty string is typed as it is for the missing-name case.
     */
    private void logIn(String username, String password) {
        ((EditText) activity.findViewById(ViewIds.native_login_username)).setText(username);
        ((EditText) activity.findViewById(ViewIds.native_login_password)).setText(password);
        activity.findViewById(ViewIds.native_login_loginButton).performClick();
    }

    @Test
    public void theRightPasswordLogsTheUserInWithHisSubscriptions() {
        logIn("anna", "northern-lights");
        // The screen finishes on success and on refusal alike, so isFinishing serves as the wait
        // in both tests and the result code tells the outcomes apart.
        LoadedHomeScreen.await(activity::isFinishing);

        final ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(app.userState.session.isAuthenticated());
        assertEquals("anna", app.userState.session.getUsername());
        assertEquals("premium_monthly", app.userState.session.getProductData2().get(0).sku);
    }

    @Test
    public void aWrongPasswordEndsTheLoginWithItsError() {
        logIn("anna", "southern-lights");
        LoadedHomeScreen.await(activity::isFinishing);

        final ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        // The refusal comes back as an Error parcelable in the result intent under the login-error
        // key, and its data field holds the code asserted below.
        final Error error = shadow.getResultIntent().getParcelableExtra("com.eldelin.fuugo.core.LoginActivity.error.login");
        assertEquals(3009, error.data);
        assertFalse(app.userState.session.isAuthenticated());
    }

    @Test
    public void anEmptyUserNameIsShownOnTheScreen() {
        // A missing user name is handled on the screen itself: the error text becomes visible, the
        // activity keeps running and the loading wheel stays hidden.
        logIn("", "northern-lights");
        final TextView error = activity.findViewById(ViewIds.native_login_error);
        LoadedHomeScreen.await(() -> error.getVisibility() == View.VISIBLE);

        assertEquals("ERROR. USER NAME IS MISSING", error.getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(ViewIds.loading_wheel).getVisibility());
    }

    @Test
    public void helpShowsTheSupportDialog() {
        activity.findViewById(ViewIds.native_login_helpButton).performClick();
        // Idling the main looper lets work posted by the click run, so the dialog fragment can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog");
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(dialog.isCancelable());
    }
}
