/*
 * Runs PlayerActivity3 under Robolectric inside a fully started app. Setup starts the backend,
 * points the homescreen at it, builds SplashActivity from the launcher intent and waits for it to
 * start HomeActivity, from which each test calls launchPlayer. play() turns a page, section and
 * item into a playback config and data address and builds the activity that was started;
 * assertPlays polls the local video view's URI; texts flattens a view tree's text into lines.
 * Tests whose guide times depend on the day switch the default time zone to UTC and restore it in
 * a finally block.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import backend.BackendServer;

import com.eldelin.fuugo.core.account.SubscriptionServiceTest;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.coremobile.ui.HorizontalEpgView;
import com.eldelin.fuugo.coremobile.ui.VideoViewFragment;
import com.eldelin.fuugo.coremobile.ui.guide.MiniEpgDialog;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.content.ScheduleUtils;

import com.eldelin.fuugo.ui.cast.CoverImageFragment;

import fi.eldelin.fuugo.m1tv.Start;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The player screen as BaseActivity.launchPlayer opens it, in the started app with the replacements. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    private BackendServer server;
    private MobileApplication app;
    /**
     * The HomeActivity started by the splash; every test launches the player through it.
     */
    private Activity home;

    @Before
    public void startApp() throws Exception {
        server = BackendServer.start();
        // Set before the app starts, so the streaming client serves playlists from this test's
        // server.
        System.setProperty("streamclient.content", server.baseUrl());
        app = (MobileApplication) RuntimeEnvironment.getApplication();
        Start.pointHomescreenAt(app, server);
        // Set before any activity is built, so every screen in the test sees this player type.
        app.playerType = 3;
        // The cast device (a static stand-in) may still be connected by another test: play locally.
        if (MobileApplication.getCastManager(app).isConnected()) {
            MobileApplication.getCastManager(app).onMenuItemClick(null);
        }
        final Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash starts the home screen asynchronously. peek waits without taking the intent,
        // and the next line takes it.
        LoadedHomeScreen.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void logIn(String username, String password) {
        SubscriptionServiceTest.logInAtPaywall(app, app.userState, server.baseUrl(), username, password);
        // The authorizer and the push notifier both take the session that the login just made; the
        // subscription test logs in a different user this way.
        app.authorizer = app.userState.session;
        app.pushNotifier = app.userState.session;
    }

    /** Opens the player at an item of a section, as an item chosen on the homescreen does. */
    private PlayerActivity3 play(int page, int section, int item) throws Exception {
        final Page opened = app.getHomescreenItems().get(page);
        final Section chosen = opened.sections.get(section);
        final Content content = chosen.getItems().get(item);
        // The address carries the page's id, the section's id and the item's position within the
        // section.
        return play(PlayerRouter.createPlaybackConfig(content), DataAddress.forContent(opened.getId(), chosen.getId(), content.getPosition()));
    }

    private PlayerActivity3 play(PlayerConfig config, DataAddress address) {
        ((BaseActivity) home).launchPlayer(config, address);
        final Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity3.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PlayerActivity3.class, intent).setup().get();
    }

    /** The local player's video view, or null while another player is shown. */
    private static VideoView video(PlayerActivity3 player) {
        // The local player puts its VideoView as the fragment view's first child; a cover
        // fragment, as shown while casting, has none there.
        final View view = player.playerFragment.asFragment().getView();
        return view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof VideoView ? (VideoView) ((ViewGroup) view).getChildAt(0) : null;
    }

    private void assertPlays(PlayerActivity3 player, String path) {
        // Checks for null first, because the player fragment may not have its video view yet when
        // polling starts.
        LoadedHomeScreen.await(() -> video(player) != null && (server.baseUrl() + path).equals(shadowOf(video(player)).getVideoURIString()));
    }

    /**
     * A TextView gives its text and a newline without looking further down; a group joins its
     * children's results in order; any other view gives nothing. Two TextViews "News 24" and
     * "Sport" in one row give "News 24\nSport\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        final StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void theSectionsFirstItemPlaysWithTheFrontEndsUrlAndItsTitleShowsAndAnotherChosenFromTheDockPlays() throws Exception {
        logIn("anna", "northern-lights");
        final PlayerActivity3 player = play(1, 0, 0);
        // The channel's stream is the streaming client's: the front end hands over the content server's playlist.
        assertPlays(player, "/live/news/index.m3u8");
        // The title only has to end with the item's name, after a slash, so any prefix before it
        // is not checked.
        assertTrue(String.valueOf(player.getSupportActionBar().getTitle()).endsWith("/News 24"));
        ((AdapterView<?>) player.findViewById(R.id.section_gallery)).performItemClick(null, 1, 1);
        assertPlays(player, "/live/sport/index.m3u8");
        assertTrue(String.valueOf(player.getSupportActionBar().getTitle()).endsWith("/Sport"));
    }

    @Test
    public void theInfoPageShowsTheItemsTitleAndDescription() throws Exception {
        logIn("anna", "northern-lights");
        final PlayerActivity3 player = play(0, 0, 0);
        assertPlays(player, "/media/northern-lights/index.m3u8");
        final View pager = player.findViewById(R.id.pager);
        // Waits for the description first, since the pager fills in later, then requires the title
        // to be the very first text.
        LoadedHomeScreen.await(() -> texts(pager).contains("A winter on the fells."));
        assertTrue(texts(pager), texts(pager).startsWith("Northern Lights\n"));
    }

    @Test
    public void theGuideListsTheChannelsProgrammesFromTheReplacementsEpgAndPagesRight() throws Exception {
        // Kept so that the finally block can restore the zone for later tests.
        final TimeZone zone = TimeZone.getDefault();
        // The replacement's guide day is in UTC: the slots are the same day's.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            logIn("anna", "northern-lights");
            final PlayerActivity3 player = play(1, 0, 0);
            player.onShowEpgClick(null);
            shadowOf(Looper.getMainLooper()).idle();
            final DialogFragment guide = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.horizontal");
            final HorizontalEpgView view = (HorizontalEpgView) guide.getView().findViewById(R.id.horizontal_epg_view);
            assertEquals("News 24\nSport\n", texts(view.channelsContainer));
            // The day's first slot, from midnight to six.
            view.currentTimeSlot = view.timeSlots.firstElement();
            view.showPrograms();
            LoadedHomeScreen.await(() -> texts(view.programsContainer).contains("Highlights"));
            assertEquals("Night news\nHighlights\n", texts(view.programsContainer));

            // D-pad right on the last programme of a row pages to the next slot.
            final ViewGroup row = (ViewGroup) view.programsContainer.getChildAt(0);
            // Focusing the last programme of the first row is the state in which D-pad right moves
            // to the next slot.
            assertTrue(row.getChildAt(row.getChildCount() - 1).requestFocus());
            // The guide follows the focus to the programme's channel, the one the D-pad pages from.
            assertEquals("News 24", view.focusedItem.getId());
            assertEquals(View.VISIBLE, guide.getView().findViewById(R.id.program_info).getVisibility());
            // Sent to the dialog as a down and up pair, as a remote would send them.
            guide.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            guide.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
            // The next slot starts with the morning programmes.
            LoadedHomeScreen.await(() -> texts(view.programsContainer).startsWith("Morning\nNews at noon\n"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aStartedProgrammeFromTheGuidePageOpensItsInfoPlayFromStartSeeksToItsBeginningAndPlayLiveReturns() throws Exception {
        final TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // Turned on before playing, so the info dialog offers to play from the beginning.
            app.ndvrEnabled = true;
            logIn("anna", "northern-lights");
            final PlayerActivity3 player = play(1, 0, 0);
            assertPlays(player, "/live/news/index.m3u8");
            // Opens the guide in the pager; its first child is the list of the channel's
            // programmes.
            player.onEpgButtonClick(player.findViewById(R.id.video_player_epg_button));
            final View pager = player.findViewById(R.id.pager);
            // The day's first programme, from midnight: it has begun whenever this runs.
            LoadedHomeScreen.await(() -> texts(pager).contains("00:00 Night news"));
            final ListView programmes = (ListView) ((ViewGroup) pager).getChildAt(0);
            programmes.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            final DialogFragment info = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.media.item.info");
            assertEquals("00:00 - 06:00", ((TextView) info.getView().findViewById(R.id.dialog_subheader)).getText().toString());

            // Truncating epoch milliseconds to a multiple of 86400000 gives the start of the UTC
            // day; for 1.5 days after the epoch it is 86400000.
            final long midnight = System.currentTimeMillis() / 86400000L * 86400000L;
            // Time since midnight, read before the click. After a seek to the midnight programme's
            // start, the position has to lie between this and the same measure taken afterwards.
            final long before = System.currentTimeMillis() - midnight;
            info.getView().findViewById(R.id.playFromBeginningButton).performClick();
            LoadedHomeScreen.await(() -> video(player).getCurrentPosition() >= before);
            assertTrue(video(player).getCurrentPosition() <= System.currentTimeMillis() - midnight);

            // The programme on air offers to return to live: the live point is position 0.
            final Schedule channel = (Schedule) app.getHomescreenItems().get(1).sections.get(0).getItems().get(0);
            // The index of the programme on air in the schedule is also its row in the programme
            // list.
            final int onAir = channel.getItems().indexOf(ScheduleUtils.findAiring(channel.getItems()));
            programmes.performItemClick(null, onAir, onAir);
            shadowOf(Looper.getMainLooper()).idle();
            final DialogFragment live = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.media.item.info");
            live.getView().findViewById(R.id.playButton).performClick();
            LoadedHomeScreen.await(() -> video(player).getCurrentPosition() == 0);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theOptionsMenusProgramGuideOpensTheMiniGuide() throws Exception {
        logIn("anna", "northern-lights");
        final PlayerActivity3 player = play(1, 0, 0);
        // A menu built by hand is filled by the activity and then used to select the program guide
        // item.
        final RoboMenu menu = new RoboMenu(player);
        player.onCreateOptionsMenu(menu);
        player.onOptionsItemSelected(menu.findItem(R.id.action_program_guide));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.mini") instanceof MiniEpgDialog);
    }

    @Test
    public void aCastDeviceTakesThePlaybackOverAndLeavingItPlaysLocallyAgain() throws Exception {
        logIn("anna", "northern-lights");
        final PlayerActivity3 player = play(0, 0, 0);
        assertPlays(player, "/media/northern-lights/index.m3u8");
        // The first click connects the cast device, and the player fragment becomes a cover image;
        // the second click disconnects it and local video comes back.
        MobileApplication.getCastManager(app).onMenuItemClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.playerFragment instanceof CoverImageFragment);
        assertEquals(View.VISIBLE, player.playerFragment.asFragment().getView().findViewById(R.id.cover_image).getVisibility());

        MobileApplication.getCastManager(app).onMenuItemClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.playerFragment instanceof VideoViewFragment);
    }

    @Test
    public void aPlaylistsFeedIsLoadedIntoTheDockAndItsFirstClipPlays() throws Exception {
        logIn("anna", "northern-lights");
        final PlayerActivity3 player = play(0, 1, 0);
        assertPlays(player, "/media/coral-gardens/index.m3u8");
        // The playlist's feed fills the dock with its two clips.
        assertEquals(2, ((AdapterView<?>) player.findViewById(R.id.section_gallery)).getCount());
        assertTrue(String.valueOf(player.getSupportActionBar().getTitle()).endsWith("/Coral Gardens"));
    }

    @Test
    public void aSectionWithoutItemsSaysSoInsteadOfPlaying() throws Exception {
        final Page opened = app.getHomescreenItems().get(0);
        Section empty = null;
        // Takes the last section with no items on page 0.
        for (Section section : opened.sections) {
            if (section.getItems().isEmpty()) {
                empty = section;
            }
        }
        // The config comes from a real item on the page, but the address points at the empty
        // section, so the screen shows "No information" rather than playing.
        final PlayerActivity3 player = play(PlayerRouter.createPlaybackConfig(opened.sections.get(0).getItems().get(0)),
                DataAddress.forSection(opened.getId(), empty.getId()));
        LoadedHomeScreen.await(() -> player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog") != null);
        final DialogFragment message = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog");
        assertEquals("No information", shadowOf((AlertDialog) message.getDialog()).getMessage().toString());
    }

    @Test
    public void theShareButtonSharesTheItemPlayingWhenSharingIsOn() throws Exception {
        logIn("anna", "northern-lights");
        // Sharing is switched on before the player is built, so the share button is visible.
        app.shareEnabled = true;
        final PlayerActivity3 player = play(0, 0, 0);
        assertPlays(player, "/media/northern-lights/index.m3u8");
        final View share = player.findViewById(R.id.video_player_share_button);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        final Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, and that intent's text names the item playing.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Northern Lights"));
    }

    @Test
    public void anItemThatNeedsASubscriptionOffersOneInsteadOfPlaying() throws Exception {
        // Leo's subscription has expired.
        logIn("leo", "salt-roads");
        // Item 1 of the first section needs a subscription that this user no longer has.
        final PlayerActivity3 player = play(0, 0, 1);
        LoadedHomeScreen.await(() -> player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog") != null);
        final DialogFragment offer = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog");
        assertEquals("No subscription", shadowOf((AlertDialog) offer.getDialog()).getTitle().toString());
        // The offer appears in place of playback, so the video view was never given a URI.
        assertNull(shadowOf(video(player)).getVideoURIString());
    }
}
