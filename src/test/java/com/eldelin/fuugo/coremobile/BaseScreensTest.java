/*
 * Runs the mobile screens under Robolectric with a test MobileApplication whose homescreen is
 * loaded from a local BackendServer before each test. Screens are opened by open, which passes a
 * page's DataAddress as an intent extra and idles the main looper; dialogs are found by fragment
 * tag after another idle. FrontEnd keeps the listeners the engine hands it, so tests can see when
 * the engine starts and stops front ends. The tests cover the ready broadcast, tabs, the network
 * dialog, the menu, sharing, authorization dialogs for logged-in test users, a fatal error, exit
 * on back, and casting.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.widget.EditText;
import android.widget.ListAdapter;

import backend.BackendServer;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.core.account.SubscriptionServiceTest;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;
import com.eldelin.fuugo.player.api.PlayerCore;
import com.eldelin.fuugo.player.api.PlayerEventListener;
import com.eldelin.fuugo.ui.cast.PlaybackState;
import com.eldelin.fuugo.video.VideoFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseScreensTest.App.class)
public class BaseScreensTest {
    public static class App extends MobileApplication {
    }

    /** A video front end that starts when the test says so, and keeps what it is told. */
    static final class FrontEnd implements PlayerCore {
        boolean playing;
        /**
         * init stores its listener here, and isReady is true only once that has happened; the exit
         * test looks for the listener passed to addEventListener in stopped.
         */
        PlayerEventListener started;
        PlayerEventListener stopped;

        @Override public String getName() { return "test"; }
        @Override public String getSessionId() { return "test"; }
        @Override public boolean isReady() { return started != null; }
        @Override public void play(MediaItem item) { }
        @Override public boolean isPlaying() { return playing; }
        @Override public void release() { }
        @Override public void init(Context context, PlayerEventListener listener) { started = listener; }
        @Override public void addEventListener(PlayerEventListener listener) { stopped = listener; }
        @Override public NameValuePair getHeader() { return new BasicNameValuePair("frontend", "test"); }
        @Override public PlayerController getPlayerControls() { return null; }
        @Override public Set<MediaItem> getPlaylist() { return new HashSet<MediaItem>(); }
        @Override public long getOffset(String metadata) { return 0; }
    }

    private BackendServer server;
    private App app;
    private HomeScreen home;

    @Before
    public void loadHomescreen() throws Exception {
        server = BackendServer.start();
        app = (App) RuntimeEnvironment.getApplication();
        home = LoadedHomeScreen.load(app, server.baseUrl(), "final").homeScreen;
        // Screens read the homescreen from the application; the fatal-error test sets it back to
        // null.
        app.homeScreen = home;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the tasks waiting on the main looper, so posted work such as fragment transactions and
     * broadcast handling is done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page goes in as a DataAddress extra; setup creates, starts and resumes the screen, and
     * idle lets its posted work run.
     */
    private <T extends BaseActivity> T open(Class<T> screen, Page page) {
        final Intent intent = new Intent(app, screen);
        intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address", DataAddress.forPage(page.getId()));
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Idles first so a dialog fragment committed by the last action is attached; a missing
     * fragment fails with its tag as the message. The cast expects the fragment to have built an
     * AlertDialog.
     */
    private static AlertDialog dialog(BaseActivity activity, String tag) {
        idle();
        final DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void aScreenWaitsWithItsProgressForTheReadyBroadcast() {
        final FrontEnd frontEnd = new FrontEnd();
        app.videoFrontEnds.add(frontEnd);
        final HomeActivity screen = open(HomeActivity.class, home.pages.get(0));

        // Before the ready broadcast the latest dialog is the loading progress and the action bar
        // has no tabs, yet the front end's init has already run.
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Loading", shadowOf(progress).getTitle());
        // The content engine was started, and it starts the front ends.
        assertNotNull(frontEnd.started);
        assertEquals(0, screen.getSupportActionBar().getTabCount());

        frontEnd.playing = true;
        app.sendBroadcast(new Intent("com.eldelin.fuugo.core.app.event.ready"));
        // Idling delivers the broadcast and whatever it posts before the dialog and tabs are
        // checked again.
        idle();
        assertFalse(progress.isShowing());
        // The ready hook has set the home screen up.
        assertEquals(2, screen.getSupportActionBar().getTabCount());
    }

    @Test
    public void theTabsSelectTheCurrentPageAndAnotherTabOpensItsPage() {
        final Page live = home.pages.get(1);
        final HomeActivity screen = open(HomeActivity.class, home.pages.get(0));
        final ActionBar bar = screen.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals("Home", bar.getSelectedTab().getText());
        assertEquals("Live", bar.getTabAt(1).getText());
        // Opening the first page starts no other activity, and its tab is the selected one.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Selecting the second tab starts LiveHomeActivity2 for the live page and its first
        // section, and finishes this screen.
        bar.getTabAt(1).select();
        final Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveHomeActivity2.class.getName(), next.getComponent().getClassName());
        final DataAddress address = next.getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address");
        assertEquals(live.getId(), address.pageId);
        assertEquals(live.sections.get(0).getId(), address.sectionId);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutNetworkTheNetworkDialogOffersSettingsAndExit() {
        final BaseActivity screen = open(BaseActivity.class, home.pages.get(0));
        // With the active network cleared, the connectivity broadcast brings up the network
        // dialog; its positive button opens the wireless settings.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        final AlertDialog dialog = dialog(screen, "com.eldelin.fuugo.core.tag.simple.dialog");
        assertEquals("Network error", title(dialog));
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void theMenuOpensTheSettingsAndTheProgramGuide() {
        final BaseActivity screen = open(BaseActivity.class, home.pages.get(0));
        final RoboMenu menu = new RoboMenu(screen);
        // onCreateOptionsMenu is called directly on a RoboMenu so its items can be found by id.
        screen.onCreateOptionsMenu(menu);

        screen.onOptionsItemSelected(menu.findItem(ViewIds.action_settings));
        final ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.eldelin.fuugo.coremobile.SettingsActivity", settings.intent.getComponent().getClassName());
        assertEquals(26, settings.requestCode);

        // The program guide is reached through the item's action view rather than through
        // onOptionsItemSelected.
        menu.findItem(ViewIds.action_program_guide).getActionView().performClick();
        final AlertDialog guide = dialog(screen, "com.eldelin.fuugo.core.tag.epg.mini");
        assertEquals("Program guide", title(guide));
        final ListAdapter channels = guide.getListView().getAdapter();
        // Each channel's guide is loaded, and its row then tells what is on.
        LoadedHomeScreen.await(() -> !channels.getItem(0).toString().endsWith("No information")
                && !channels.getItem(1).toString().endsWith("No information"));
        assertEquals(2, channels.getCount());
        assertTrue(channels.getItem(0).toString().startsWith("News 24: "));
        assertTrue(channels.getItem(1).toString().startsWith("Sport: "));
    }

    @Test
    public void sharingOffersToInstallAMissingApp() {
        final BaseActivity screen = open(BaseActivity.class, home.pages.get(0));
        // shareText wraps the plain share intent in a chooser, so the text sits in the inner
        // intent's EXTRA_TEXT.
        screen.shareText("Northern Lights", "Watch it");
        final Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Watch it", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The app this share targets is not installed, so a dialog appears; its positive button
        // opens that app's page in the market.
        screen.shareTwitter("Northern Lights", "Watch it");
        final AlertDialog missing = dialog(screen, "com.eldelin.fuugo.core.tag.simple.dialog");
        assertEquals("App not installed", title(missing));
        missing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.twitter.android", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /** Authorizes the item as a screen does, and shows what the status calls for. */
    private AccessStatus authorize(BaseActivity screen, Section section, Content item) {
        final Vector<AccessStatus> status = new Vector<AccessStatus>();
        screen.authorizeContent(item, result -> {
            status.add(result);
            // onPostAuthorization is run inside the callback with a DataAddress built from the
            // first page, the given section and the item's position, so the screen shows what the
            // status calls for.
            screen.onPostAuthorization(result, DataAddress.forContent(home.pages.get(0).getId(), section.getId(), item.getPosition()));
        });
        LoadedHomeScreen.await(() -> !status.isEmpty());
        return status.get(0);
    }

    private void logIn(String username, String password) {
        SubscriptionServiceTest.logInAtPaywall(app, app.userState, server.baseUrl(), username, password);
        // The application's authorizer and push notifier are pointed at the new session, so
        // screens authorize against the user just logged in.
        app.authorizer = app.userState.session;
        app.pushNotifier = app.userState.session;
    }

    @Test
    public void authorizingGivesTheItemsStatusAndItsDialog() {
        final Section featured = home.pages.get(0).sections.get(0);
        final BaseActivity screen = open(BaseActivity.class, home.pages.get(0));
        // The screen is opened before the login; each later logIn replaces the session the screen
        // authorizes against.
        logIn("anna", "northern-lights");
        assertEquals(AccessStatus.FREE, authorize(screen, featured, featured.getItems().get(0)));
        assertEquals(AccessStatus.SUBSCRIBED, authorize(screen, featured, featured.getItems().get(1)));
        // Free and subscribed items leave no simple dialog behind.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog"));

        // Leo's subscription has expired.
        logIn("leo", "salt-roads");
        assertEquals(AccessStatus.SUBSCRIPTION_REQUIRED, authorize(screen, featured, featured.getItems().get(1)));
        assertEquals("No subscription", title(dialog(screen, "com.eldelin.fuugo.core.tag.simple.dialog")));

        // Mia's PIN is asked for the movie's age limit; a wrong one is refused.
        logIn("mia", "coral-gardens");
        assertEquals(AccessStatus.AGE_VERIFICATION_REQUIRED, authorize(screen, featured, featured.getItems().get(1)));
        final AlertDialog pin = dialog(screen, "com.eldelin.fuugo.core.tag.input.dialog");
        assertEquals("Age limit", title(pin));
        ((EditText) shadowOf(pin).getView()).setText("0000");
        // The refused PIN is reported by a toast rather than a dialog.
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHomeScreenWithoutContentClosesTheAppAfterItsError() {
        // With no homescreen the screen shows the fatal error dialog, and confirming it brings up
        // the saving progress dialog.
        app.homeScreen = null;
        final HomeActivity screen = open(HomeActivity.class, home.pages.get(0));
        final AlertDialog fatal = dialog(screen, "com.eldelin.fuugo.core.tag.fatal.error.dialog");
        assertEquals("The app has to close: Could not load the content.", shadowOf(fatal).getMessage());

        fatal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Saving", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void backAtProgressLevelOneAsksAndExitStopsTheEngine() {
        final FrontEnd frontEnd = new FrontEnd();
        frontEnd.playing = true;
        app.videoFrontEnds.add(frontEnd);
        // Progress level 1 makes back ask before exiting instead of finishing the screen.
        app.progressLevel = 1;
        final HomeActivity screen = open(HomeActivity.class, home.pages.get(0));

        screen.onBackPressed();
        final AlertDialog confirm = dialog(screen, "com.eldelin.fuugo.core.tag.exit");
        assertEquals("Exit", title(confirm));
        assertFalse(screen.isFinishing());

        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the exit brings up the saving progress dialog.
        assertEquals("Saving", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getTitle());
        // The engine has stopped and waits for the front ends to stop.
        assertNotNull(frontEnd.stopped);
    }

    @Test
    public void anItemLoadedOnTheCastDevicePlaysThere() {
        final CastPlayerActivity screen = open(CastPlayerActivity.class, home.pages.get(0));
        final RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // The first item of the first section is turned into a MediaItem, and its default quality
        // URL is what gets loaded on the cast device.
        final MediaItem video = VideoFactory.createVideos(home.pages.get(0).sections.get(0).getItems(), new HashSet<MediaItem>(), null).get(0);
        final String url = video.getDefaultQuality().url;

        // The media route item is clicked only when the cast manager is not connected yet.
        if (!MobileApplication.getCastManager(app).isConnected()) {
            ((RoboMenuItem) menu.findItem(ViewIds.media_route_menu_item)).click();
        }
        screen.loadSource(video, android.net.Uri.parse(url), 1000);
        assertEquals(PlaybackState.PLAYING, screen.getPlaybackState());
    }
}
