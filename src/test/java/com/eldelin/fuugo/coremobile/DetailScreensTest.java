/*
 * Robolectric tests that launch each detail screen from a stub launcher activity and read the
 * screen's views, with a local backend server supplying the data. Before each test the server
 * starts, the homescreen named "final" is loaded into the test application, and a From activity is
 * built; the server is stopped after each test. A launch method on From queues an intent, and
 * started() checks that intent's target and builds the screen from it, so a launch must come
 * before its started() call. Tests that need a user log in through the paywall helper first, which
 * also points the app's authorizer and push notifier at the new session.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import backend.BackendServer;

import com.eldelin.fuugo.core.NativeLoginActivity;
import com.eldelin.fuugo.core.account.AccountSession;
import com.eldelin.fuugo.core.account.AuthType;
import com.eldelin.fuugo.core.account.SubscriptionServiceTest;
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
import org.robolectric.shadows.ShadowToast;

/** The detail screens, each started as BaseActivity's launch methods start it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseScreensTest.App.class)
public class DetailScreensTest {
    private BackendServer server;
    private BaseScreensTest.App app;
    private HomeScreen home;
    /**
     * page is the homescreen's first page; tests pick its sections by index, so they depend on the
     * order the server's homescreen lists them in.
     */
    private Page page;
    private From from;

    /**
     * The screen the detail screens are launched from, where a screen started only if it is not
     * already in front (which Robolectric's activity manager takes without recording it) is
     * recorded as started.
     */
    public static class From extends BaseActivity {
        /**
         * Returns true as though the start had happened, after handing the intent to
         * startActivity, where the activity's shadow queues it for started() to take.
         */
        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            startActivity(intent);
            return true;
        }
    }

    @Before
    public void loadHomescreen() throws Exception {
        // Each test gets a fresh server; stopServer runs after each test, whether it passed or
        // failed.
        server = BackendServer.start();
        app = (BaseScreensTest.App) RuntimeEnvironment.getApplication();
        // The homescreen is loaded and installed on the test application before any screen is
        // built from it.
        home = LoadedHomeScreen.load(app, server.baseUrl(), "final").homeScreen;
        app.homeScreen = home;
        page = home.pages.get(0);
        // setup() takes From through create, start and resume, so it is in front and can launch
        // screens.
        from = Robolectric.buildActivity(From.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle() {
        // Runs the tasks queued on the paused main looper, such as those posted while a screen was
        // set up, so the assertions that follow see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that the launch method asked for. */
    private <T extends BaseActivity> T started(BaseActivity launcher, Class<T> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each launch is
        // taken once; if nothing was started it returns null and the next line fails.
        final Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built with the launcher's intent, so it reads the same extras the launch
        // method put there.
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void theWebPageScreenLoadsItsUrl() {
        // Section 5 is the section the home page shows as a web view; its first item is the
        // partner offer.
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
        // The item is addressed by page id, section id and its position within the section; the
        // screen resolves that address back into the content it shows.
        from.launchMovie(DataAddress.forContent(page.getId(), featured.getId(), featured.getItems().get(0).getPosition()), null);
        final MovieActivity screen = started(from, MovieActivity.class);
        assertEquals("Northern Lights", screen.getSupportActionBar().getTitle().toString());
        assertEquals("Northern Lights", text(screen, ViewIds.movie_title));
        assertEquals("90 min", text(screen, ViewIds.movie_duration));
        assertEquals("2015", text(screen, ViewIds.movie_year));
        assertEquals("3.90 E", text(screen, ViewIds.movie_price));
        assertEquals("A winter on the fells.", text(screen, ViewIds.movie_description));

        // The share button starts a chooser rather than the share itself, so the subject and text
        // are read from the intent the chooser wraps in EXTRA_INTENT.
        screen.findViewById(ViewIds.button_share_chooser).performClick();
        final Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch this on m1tv", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("on m1tv: http://www.media-portal.example/"));
    }

    /** Clicks the row or cell at the position, as a tap does. */
    private static void tap(AdapterView<?> list, int position) {
        // getView with no convertView builds a fresh row view; the position is passed as the id
        // too, so the adapter's own ids are not used.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String titleAt(AdapterView<?> list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private void logIn(String username, String password) {
        SubscriptionServiceTest.logInAtPaywall(app, app.userState, server.baseUrl(), username, password);
        // Logging in leaves the session on userState; the app's authorizer and push notifier are
        // set to it so that screens see the logged-in user.
        app.authorizer = app.userState.session;
        app.pushNotifier = app.userState.session;
    }

    /** The content picker of the Browse section's item at the index, opened by a logged-in user. */
    private ContentPickerActivity openContentPicker(int index) {
        logIn("anna", "northern-lights");
        // Section 4 is Browse: item 0 is the documentaries search, item 1 the headlines feed.
        final Section browse = page.sections.get(4);
        from.launchContentPicker(DataAddress.forContent(page.getId(), browse.getId(), browse.getItems().get(index).getPosition()));
        return started(from, ContentPickerActivity.class);
    }

    @Test
    public void theContentPickerShowsAPlaylistsItemsAndOneOpensInThePlayer() {
        final ContentPickerActivity screen = openContentPicker(0);
        final AdapterView<?> entries = (AdapterView<?>) screen.findViewById(ViewIds.search_list);
        final AdapterView<?> grid = (AdapterView<?>) screen.findViewById(ViewIds.result_grid);
        // The search is loaded: its result, a playlist, is the one entry.
        LoadedHomeScreen.await(() -> entries.getCount() == 1);
        assertEquals("Documentaries", titleAt(entries, 0));
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.empty_view).getVisibility());

        tap(entries, 0);
        // The grid is checked right after the tap, with no wait, so the playlist's items must
        // already be there when its entry is tapped.
        assertEquals(2, grid.getCount());
        assertEquals("Coral Gardens", titleAt(grid, 0));
        assertEquals("Salt Roads", titleAt(grid, 1));

        tap(grid, 1);
        // Tapping the second cell starts the player on Salt Roads' stream.
        assertPlays(screen, "/media/salt-roads/index.m3u8", "Salt Roads");
    }

    /** The player that the screen started plays the URL at the path and shows the item's title. */
    private void assertPlays(BaseActivity screen, String path, String title) {
        // The player's intent is taken from the screen that was tapped, not from From.
        final PlayerActivity2 player = started(screen, PlayerActivity2.class);
        // The video view sits in the player fragment's view, and its shadow records the URI handed
        // to it.
        final View view = player.playerFragment.getFragment().getView();
        assertEquals(server.baseUrl() + path, shadowOf((VideoView) view.findViewById(R.id.video_frame_videoview)).getVideoURIString());
        // Only the ending is checked: the bar title ends with a slash followed by the item's
        // title.
        assertTrue(player.getSupportActionBar().getTitle().toString().endsWith("/" + title));
    }

    @Test
    public void anEntryOfAnRssFeedInTheContentPickerPlays() {
        final ContentPickerActivity screen = openContentPicker(1);
        final AdapterView<?> entries = (AdapterView<?>) screen.findViewById(ViewIds.search_list);
        // Both feed entries must arrive before the second one, Weather, can be tapped.
        LoadedHomeScreen.await(() -> entries.getCount() == 2);
        assertEquals("Weather", titleAt(entries, 1));
        tap(entries, 1);
        assertPlays(screen, "/media/headlines/weather/index.m3u8", "Weather");
    }

    @Test
    public void theEpisodicPickerShowsSeasonsThenEpisodesAndAsksForASubscription() {
        // Leo's subscription has expired; the second episode needs one.
        logIn("leo", "salt-roads");
        final Section series = page.sections.get(2);
        // Section 2 is Series; its first item is Harbour Town.
        from.launchEpisodicPicker(DataAddress.forContent(page.getId(), series.getId(), series.getItems().get(0).getPosition()), null);
        final EpisodicPickerActivity screen = started(from, EpisodicPickerActivity.class);
        assertEquals("Harbour Town", text(screen, ViewIds.show_title));
        final AdapterView<?> seasons = (AdapterView<?>) screen.findViewById(ViewIds.season_list);
        final AdapterView<?> episodes = (AdapterView<?>) screen.findViewById(ViewIds.episode_grid);
        assertEquals(1, seasons.getCount());
        assertEquals("Season 1", titleAt(seasons, 0));

        tap(seasons, 0);
        // Episodes load only after the season is tapped, so the test waits for both cells.
        LoadedHomeScreen.await(() -> episodes.getCount() == 2);
        assertEquals("The Storm", titleAt(episodes, 0));
        assertEquals("Low Tide", titleAt(episodes, 1));

        tap(episodes, 1);
        // The subscription prompt is a dialog fragment added under the simple-dialog tag; the wait
        // ends once the fragment manager finds it.
        LoadedHomeScreen.await(() -> screen.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog") != null);
        final AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog")).getDialog();
        assertEquals("No subscription", shadowOf(dialog).getTitle().toString());
        // The tapped episode's title is still shown, even though the episode does not play.
        assertEquals("Low Tide", text(screen, ViewIds.episode_title));

        // A free episode plays.
        shadowOf(screen).clearNextStartedActivities();
        // Starts queued earlier are cleared just above, so the next started activity belongs to
        // this tap.
        tap(episodes, 0);
        // peekNextStartedActivity leaves the intent in the queue for assertPlays to take.
        LoadedHomeScreen.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertPlays(screen, "/media/harbour-town/s1e1/index.m3u8", "The Storm");
    }

    /**
     * Logs in as logIn does, then opens the product and waits until the play or the purchase
     * button is shown, so callers check the screen once it has settled.
     */
    private ProductActivity openProduct(String username, String password) {
        SubscriptionServiceTest.logInAtPaywall(app, app.userState, server.baseUrl(), username, password);
        app.authorizer = app.userState.session;
        app.pushNotifier = app.userState.session;
        final ProductActivity screen = openProduct();
        LoadedHomeScreen.await(() -> screen.playButton.isShown() || screen.purchaseButton.isShown());
        return screen;
    }

    private ProductActivity openProduct() {
        // Section 9 holds the events; the check on the first item's location confirms the right
        // product was opened.
        final Section events = page.sections.get(9);
        from.launchProduct(DataAddress.forContent(page.getId(), events.getId(), events.getItems().get(0).getPosition()));
        final ProductActivity screen = started(from, ProductActivity.class);
        assertEquals("Old Harbour", text(screen, ViewIds.product_location_text));
        return screen;
    }

    @Test
    public void theProductScreenOffersRegisterAndLogInWhenLoggedOutBuyWithoutTheProductAndWatchWithIt() {
        // As the app sets it up: a paywall session that no one has logged in to.
        app.userState.authType = AuthType.PAYWALL;
        // The login key is created against the server's /csm path; the session is new and no one
        // has logged in.
        app.userState.loginKey = app.userState.createLoginKey(app, server.baseUrl() + "/csm");
        app.userState.session = new AccountSession(app);
        app.authorizer = app.userState.session;
        final ProductActivity screen = openProduct();
        // Queued work runs before the logged-out buttons are checked.
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.button_register_now).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.button_login_now).getVisibility());
        assertEquals(View.GONE, screen.purchaseButton.getVisibility());
        screen.findViewById(ViewIds.button_login_now).performClick();
        // Login is started for a result, so it is read from the for-result queue and not from
        // getNextStartedActivity.
        assertEquals(NativeLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Leo's subscription has expired.
        final ProductActivity buy = openProduct("leo", "salt-roads");
        assertEquals(View.GONE, buy.findViewById(ViewIds.button_login_now).getVisibility());
        assertEquals(View.GONE, buy.playButton.getVisibility());
        // Without a ticket the status text is empty.
        assertEquals("", buy.statusText.getText().toString());
        buy.purchaseButton.performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(buy).getNextStartedActivityForResult().intent.getComponent().getClassName());

        final ProductActivity watch = openProduct("anna", "northern-lights");
        assertEquals(View.GONE, watch.purchaseButton.getVisibility());
        // Anna holds a ticket, so only the play button is offered.
        assertEquals("You have a ticket", watch.statusText.getText().toString());
        watch.playButton.performClick();
        assertEquals(PlayerActivity2.class.getName(), shadowOf(watch).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The catalog page, where a screen started only if it is not already in front is recorded. */
    public static class Catalog extends CatalogHomeActivity {
        /**
         * Records a start made only if the screen is not already in front as an ordinary start, as
         * From does, so the catalog's item taps can be read from its shadow.
         */
        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            startActivity(intent);
            return true;
        }
    }

    @Test
    public void theCatalogListsItsSectionsShowsOnesItemsAndOpensAnItem() {
        // A third page is built here, holding the Featured and Coming soon sections, and added to
        // the home screen's pages.
        final Page catalog = new Page("Catalog", 3, "3");
        catalog.sections.add(page.sections.get(0));
        catalog.sections.add(page.sections.get(6));
        home.pages.add(catalog);
        // navigateToPage sends this page to CatalogHomeActivity; the Catalog subclass is built
        // from that intent so its own starts are recorded.
        PlayerRouter.navigateToPage(from, catalog);
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CatalogHomeActivity.class.getName(), intent.getComponent().getClassName());
        final CatalogHomeActivity screen = Robolectric.buildActivity(Catalog.class, intent).setup().get();
        idle();
        final AdapterView<?> entries = (AdapterView<?>) screen.findViewById(ViewIds.search_list);
        final AdapterView<?> grid = (AdapterView<?>) screen.findViewById(ViewIds.result_grid);
        assertEquals(2, entries.getCount());
        assertEquals("Featured", titleAt(entries, 0));
        assertEquals("Coming soon", titleAt(entries, 1));

        tap(entries, 0);
        assertEquals(2, grid.getCount());
        assertEquals("Northern Lights", titleAt(grid, 0));
        tap(grid, 0);
        final Intent movie = shadowOf(screen).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        // findMediaItem resolves the address carried in the intent back to the Featured section's
        // first item.
        assertEquals("Northern Lights", screen.findMediaItem(movie.getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address")).getId());

        // A section without items keeps the grid as it was and names the page.
        tap(entries, 1);
        // The toast names the page as 3, one of the values the catalog page was constructed with.
        assertEquals("No content available for 3", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getCount());
    }
}
