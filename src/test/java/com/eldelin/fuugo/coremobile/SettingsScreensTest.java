/*
 * Exercises the settings screen and the login screens it starts, against a stub backend that
 * serves the homescreen and account paths. Setup loads the homescreen from the backend, waits for
 * its pages, and starts a base activity; openSettings reaches settings through that activity's
 * options menu. The helpers take the framework's part. follow builds the activity that a
 * startActivityForResult launched and checks its class and request code. click and change call a
 * preference's listeners directly, and handBack delivers a finished activity's result to its
 * caller and idles the looper. The Facebook flows bypass the web view: they fetch URLs over HTTP
 * and report to the web view client where the redirects ended.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import backend.BackendServer;

import com.eldelin.fuugo.core.NativeLoginActivity;
import com.eldelin.fuugo.core.account.AccountSession;
import com.eldelin.fuugo.core.account.AuthType;
import com.eldelin.fuugo.coremobile.ui.player.tv.CommentCounterListener;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.social.api.auth.AuthSession;
import com.eldelin.fuugo.social.api.auth.LoginListener;
import com.eldelin.fuugo.social.api.auth.LoginResult;
import com.eldelin.fuugo.social.api.push.PushChannel;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = SettingsScreensTest.App.class)
public class SettingsScreensTest {
    /**
     * An empty subclass of the application, named in Config so the runner builds this application
     * for every test here.
     */
    public static class App extends MobileApplication {
    }

    private BackendServer server;
    private App app;
    private BaseActivity screen;

    /**
     * Starts the app at the account server's paywall, its homescreen at the replacement, and
     * opens a screen once the app is ready, as the app does with the settings of m1tv.
     */
    @Before
    public void startTheApp() throws Exception {
        server = BackendServer.start();
        app = (App) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9d7b4e63");
        // The auth type, a login key on the backend's account path and a fresh session are set
        // before the homescreen loads, so account calls made later go to this server.
        app.userState.authType = AuthType.PAYWALL;
        app.userState.loginKey = app.userState.createLoginKey(app, server.baseUrl() + "/csm");
        app.userState.session = new AccountSession(app);
        app.initialHomescreenUrl = server.baseUrl() + "/v3/channel/";
        app.initialHomescreenId = "final";
        SettingsActivity.enableProduction();

        // Loading is asynchronous; the await polls until a homescreen with at least one page
        // exists before the activity is built.
        app.loadHomescreen();
        LoadedHomeScreen.await(() -> app.homeScreen != null && !app.homeScreen.pages.isEmpty());
        screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        // devEnabled is static and outlives the test, so it is reset here even for tests that
        // never set it, keeping one test's development mode out of the next.
        setDevelopmentSettings(false);
        server.stop();
    }

    private static void setDevelopmentSettings(boolean enabled) throws Exception {
        // The flag is private, so it is reached by reflection; null is the target because the
        // field is static, and getDeclaredField throws if the field is missing.
        final java.lang.reflect.Field field = SettingsActivity.class.getDeclaredField("devEnabled");
        field.setAccessible(true);
        field.setBoolean(null, enabled);
    }

    private static void idle() {
        // Runs everything queued on the main looper that is due now, so posted callbacks and
        // dialog fragments settle before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the settings from the screen's menu. */
    private SettingsActivity openSettings() {
        // A RoboMenu lets the activity inflate its options menu and select the settings item
        // without an action bar; the intent that this starts is then used to build the settings.
        final RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(ViewIds.action_settings));
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen, int requestCode) {
        // Consumes the next startActivityForResult; the test fails if the class or the request
        // code differs, and the new activity is built from that same intent so it keeps its
        // extras.
        final ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    private static void click(SettingsActivity settings, String key) {
        final Preference preference = settings.findPreference(key);
        // Fires the click listener directly; a missing key or an absent listener throws a
        // NullPointerException instead of a clean assertion failure.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    private static boolean change(SettingsActivity settings, String key, String value) {
        final Preference preference = settings.findPreference(key);
        // Returns the listener's verdict: false means the new value is not stored, which the tests
        // expect for the add_* keys even when the add succeeds.
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void handBack(Activity to, Activity finished) {
        final ShadowActivity shadow = shadowOf(finished);
        // The finished activity's own intent identifies the request it answers, and its shadow
        // supplies the result code and data that the caller receives.
        shadowOf(to).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    @Test
    public void aDevelopmentHomescreenUrlSelectedReloadsTheHomescreenFromItAndBackGivesOk() throws Exception {
        // Development mode is switched on before settings is opened; stopServer switches it off
        // again.
        setDevelopmentSettings(true);
        // A second backend with its own base URL, so the reload can be told apart from the first
        // homescreen by its host.
        final BackendServer development = BackendServer.start();
        try {
            final String url = development.baseUrl() + "/v3/channel/";
            final SettingsActivity settings = openSettings();
            // Adding a URL returns false but shows a toast and puts the URL among the entries of
            // the select list.
            assertFalse(change(settings, "add_homescreen_url_devel", url));
            assertEquals("URL added", ShadowToast.getTextOfLatestToast());
            final ListPreference urls = (ListPreference) settings.findPreference("select_homescreen_url_devel");
            assertTrue(Arrays.asList(urls.getEntryValues()).contains(url));
            assertTrue(change(settings, "select_homescreen_url_devel", url));
            // Selecting the URL is accepted, and the refresh summary becomes the selected URL
            // followed by the setup's id final and homescreen.xml.
            assertEquals(url + "final/homescreen.xml", settings.findPreference("refresh").getSummary());

            settings.onBackPressed();
            // Back gives RESULT_OK after the homescreen source has changed; the failing-load test
            // shows that back gives RESULT_CANCELED when nothing changed.
            assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
            handBack(screen, settings);
            // After the result is handed back, the homescreen reloads from the second server; the
            // await checks both its host and that pages arrived.
            LoadedHomeScreen.await(() -> url.equals(app.homeScreen.host) && !app.homeScreen.pages.isEmpty());
        } finally {
            // The second server is stopped even when an assertion above fails.
            development.stop();
        }
    }

    @Test
    public void aHomescreenThatFailsToLoadShowsItsErrorAndBackChangesNothing() {
        final SettingsActivity settings = openSettings();
        // missing is an id the backend does not serve; the add runs under a progress dialog, and
        // the await waits for that dialog to be cleared.
        assertFalse(change(settings, "add_homescreen_id", "missing"));
        LoadedHomeScreen.await(() -> settings.progressDialog == null);
        // The latest dialog is the error shown after the failed load; only the start of its
        // message is checked.
        final AlertDialog error = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(error).getMessage().toString().startsWith("Could not load the content."));

        // final is the id already loaded in setup, so adding it again is refused with its own
        // dialog.
        change(settings, "add_homescreen_id", "final");
        assertEquals("This homescreen has already been added.",
                shadowOf((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage());
        settings.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
    }

    @Test
    public void userManagementLogsInThroughTheLoginScreenAndLogoutClearsTheUser() {
        // The shop is enabled before settings opens; its preference then exists but stays disabled
        // until someone logs in.
        app.shopEnabled = true;
        final SettingsActivity settings = openSettings();
        final Preference logout = settings.findPreference("logout");
        assertEquals("Log in", logout.getTitle());
        assertFalse(settings.findPreference("launch_shop").isEnabled());
        // The HLS player is not in use, so its settings are not offered.
        assertNull(settings.findPreference("akamai_decoding_mode"));

        // User management starts the native login with request code 23, the code that the chooser
        // test also expects.
        click(settings, "user_management");
        final NativeLoginActivity login = follow(settings, NativeLoginActivity.class, 23);
        final Button button = login.findViewById(com.eldelin.fuugo.core.ViewIds.native_login_loginButton);
        // The fields are filled only after the login button becomes enabled.
        LoadedHomeScreen.await(button::isEnabled);
        ((EditText) login.findViewById(com.eldelin.fuugo.core.ViewIds.native_login_username)).setText("anna");
        ((EditText) login.findViewById(com.eldelin.fuugo.core.ViewIds.native_login_password)).setText("northern-lights");
        button.performClick();
        // The login finishes itself once the backend accepts the credentials; its result is then
        // handed to settings, which refreshes the logout preference.
        LoadedHomeScreen.await(login::isFinishing);
        handBack(settings, login);

        assertEquals("Log out", logout.getTitle());
        assertEquals("Logged in as anna", logout.getSummary());
        assertTrue(settings.findPreference("launch_shop").isEnabled());

        // Logging out clears the session's token and resets the title to Log in with an empty
        // summary.
        click(settings, "logout");
        assertEquals("Log in", logout.getTitle());
        assertEquals("", logout.getSummary());
        assertFalse(app.userState.session.hasAuthToken());
    }

    @Test
    public void theLoginChooserOffersBothLoginsAndAFacebookLoginCompletesAgainstTheAccountServer() throws Exception {
        // An empty push channel list and the HLS player flag are set before settings opens; with
        // them, settings offers the decoding mode, set to native_basic, and user management opens
        // the login chooser.
        app.pushChannels = new Vector<PushChannel>();
        app.useAkamaiPlayer = true;
        final SettingsActivity settings = openSettings();
        assertEquals("native_basic", ((ListPreference) settings.findPreference("akamai_decoding_mode")).getValue());
        click(settings, "user_management");
        final LoginChooserActivity chooser = follow(settings, LoginChooserActivity.class, 23);
        final ViewGroup dock = chooser.findViewById(ViewIds.login_chooser_dock);
        // The chooser docks exactly two buttons: the account login first, then Facebook.
        assertEquals(2, dock.getChildCount());

        final Button account = (Button) dock.getChildAt(0);
        assertEquals("Log in", account.getText());
        account.performClick();
        final Intent native_ = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(NativeLoginActivity.class.getName(), native_.getComponent().getClassName());
        // The account button starts the native login with the login key as a parcelable extra.
        assertNotNull(native_.getParcelableExtra("com.eldelin.fuugo.core.extras.id.login.key"));

        final Button facebook = (Button) dock.getChildAt(1);
        assertEquals("Log in with Facebook", facebook.getText());
        facebook.performClick();
        final FacebookLoginActivity login = follow(chooser, FacebookLoginActivity.class, 23);
        // signIn leaves the web view at the sign-in page; the credentials go into the query string
        // of that page.
        final String signIn = signIn(login);
        browse(login, signIn + "&username=mia&password=coral-gardens");
        // The second browse replays whatever the web view loaded after the first onPageFinished,
        // which completes the login.
        browse(login, shadowOf(login.webView).getLastLoadedUrl());
        LoadedHomeScreen.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        handBack(chooser, login);
        // The chooser finishes as soon as the Facebook login hands back OK, so its own result can
        // then go to settings.
        assertTrue(chooser.isFinishing());
        handBack(settings, chooser);
        assertEquals("Logged in as mia", settings.findPreference("logout").getSummary());
    }

    @Test
    public void aCancelledFacebookLoginReportsTheErrorDialog() throws Exception {
        final Intent intent = new Intent(app, FacebookLoginActivity.class);
        // Started directly with the app's login key, without going through settings or the
        // chooser.
        intent.putExtra("com.eldelin.fuugo.core.extras.id.login.key", app.userState.loginKey);
        final FacebookLoginActivity login = Robolectric.buildActivity(FacebookLoginActivity.class, intent).setup().get();
        final String signIn = signIn(login);
        // Points the request at the login path with error=access_denied, the error an OAuth
        // provider returns when sign-in is declined.
        browse(login, signIn.replace("facebook_signin", "facebook_login") + "&error=access_denied");
        browse(login, shadowOf(login.webView).getLastLoadedUrl());

        // The await finds the fragment by its tag; the extra idle then lets its dialog be created
        // before it is read.
        LoadedHomeScreen.await(() -> login.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.error.dialog") != null);
        idle();
        final DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.error.dialog");
        assertEquals("Failed to create user", shadowOf((AlertDialog) dialog.getDialog()).getTitle());
        // The declined login leaves the session unauthenticated.
        assertFalse(app.userState.session.isAuthenticated());
    }

    /**
     * Waits for the Facebook login page to open, and walks it to the sign-in page.
     */
    private String signIn(FacebookLoginActivity login) throws Exception {
        // The activity loads its first URL asynchronously, so the await waits until the web view
        // has loaded one.
        LoadedHomeScreen.await(() -> shadowOf(login.webView).getLastLoadedUrl() != null);
        final String signIn = browse(login, shadowOf(login.webView).getLastLoadedUrl());
        // The page reached after redirects must be the account server's Facebook sign-in page, and
        // the activity must not yet consider the login handled.
        assertTrue(signIn, signIn.contains("/csm/facebook_signin?session_id="));
        assertFalse(login.loginHandled);
        return signIn;
    }

    /**
     * Does the web view's part: loads the page, following its redirects, and tells the web view's
     * client where it ended.
     */
    private static String browse(FacebookLoginActivity login, String url) throws Exception {
        // HttpURLConnection follows redirects within one protocol by default, so after the body is
        // read getURL gives the address where the chain ended.
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.getInputStream().close();
        final String landed = connection.getURL().toString();
        final WebView view = login.webView;
        // Only onPageFinished is reported, and with the final address; the activity reacts to
        // where a load ended, not to the steps in between.
        shadowOf(view).getWebViewClient().onPageFinished(view, landed);
        idle();
        return landed;
    }

    @Test
    public void authActivityStartedWithAnUnknownSessionEndsCancelled() {
        final Intent intent = new Intent(app, AuthActivity.class);
        // No provider is registered under twitter4j in this test, so the activity finishes
        // cancelled at once and leaves the authorize button disabled.
        intent.putExtra("com.eldelin.fuugo.core.authactivity.some_id", "twitter4j");
        final AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
        assertFalse(auth.authorizeButton.isEnabled());
    }

    @Test
    public void aPinLoginThatSucceedsReturnsTheSessionsIdNotItsToken() {
        // An in-test provider: start reports success immediately, and submitPin succeeds only for
        // the PIN 1234.
        app.addSocialProvider(new AuthSession() {
            public String getId() { return "twitter4j"; }
            public String getProviderName() { return "twitter4j"; }
            public void attach(Context context) { }
            public boolean isAuthenticated() { return false; }
            public int getState() { return 1; }
            public void start(LoginListener listener) { listener.onLoginComplete(true, () -> "about:blank"); }
            public void submitPin(LoginResult challenge, String pin, LoginListener listener) { listener.onLoginComplete("1234".equals(pin)); }
            public String getToken() { return "token-5f2a"; }
            public void fetchComments(CommentCounterListener listener, String contentId) { }
        });
        final Intent intent = new Intent(app, AuthActivity.class);
        intent.putExtra("com.eldelin.fuugo.core.authactivity.some_id", "twitter4j");
        final AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        // The PIN field is filled before the click, because the click submits the field's current
        // text.
        auth.pinField.setText("1234");
        auth.authorizeButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // The result names the provider by its id, while getToken's value, token-5f2a, does not
        // appear in it.
        assertEquals("twitter4j", shadowOf(auth).getResultIntent().getStringExtra("com.eldelin.fuugo.core.authactivity.some_id"));
    }
}
