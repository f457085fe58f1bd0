/*
 * Drives the player activity on a tablet-sized configuration, switching the UI mode to television
 * where a test needs it, against a stub backend that serves the homescreen and HLS paths. Setup
 * points the stream client and the homescreen at the backend and ends any cast session left from
 * an earlier test. It then runs the launcher intent through the splash screen to home and logs in.
 * The play overloads narrow down to launching the player from home with a content address and
 * building the activity from the intent that started. assertPlays then polls until the video
 * view's URI is the expected backend path. Keys, selectors, the guide, casting and access checks
 * are each driven through the activity's own handlers.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import backend.BackendServer;

import com.eldelin.fuugo.core.account.AuthType;
import com.eldelin.fuugo.core.account.SubscriptionServiceTest;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.core.utils.PlayerConfigBuilder;
import com.eldelin.fuugo.coremobile.ui.HorizontalEpgView;
import com.eldelin.fuugo.coremobile.ui.player.tv.TvPlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player2.MediaPlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player2.RemotePlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player2.YouTubePlayerFragment;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;

import fi.eldelin.fuugo.m1tv.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The TV and tablet player as BaseActivity.launchPlayer opens it on a tablet, in the started app with the replacements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp")
public class TvPlayerTest {
    private BackendServer server;
    private MobileApplication app;
    private Activity home;

    @Before
    public void startApp() throws Exception {
        server = BackendServer.start();
        // The stream client reads its content base from this system property, so it is set before
        // any player is built.
        System.setProperty("streamclient.content", server.baseUrl());
        app = (MobileApplication) RuntimeEnvironment.getApplication();
        Start.pointHomescreenAt(app, server);
        // The cast manager is shared across the app and can still be connected from an earlier
        // test; onMenuItemClick toggles it, the same call the cast test uses to connect and to
        // disconnect.
        if (MobileApplication.getCastManager(app).isConnected()) {
            MobileApplication.getCastManager(app).onMenuItemClick(null);
        }
        // The app starts as a user would: the splash screen gets the launcher intent, and home is
        // built from whatever the splash screen starts once it is ready.
        final Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        LoadedHomeScreen.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The login comes after home is up, and the session becomes the authorizer for every play
        // in these tests.
        SubscriptionServiceTest.logInAtPaywall(app, app.userState, server.baseUrl(), "anna", "northern-lights");
        app.authorizer = app.userState.session;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the player at the first item of the live page's first section, as an item chosen on the homescreen does. */
    private PlayerActivity2 play() throws Exception {
        // Page 1 of the homescreen is the live page, and its first section's first item is the
        // news channel.
        return play(app.getHomescreenItems().get(1), 0);
    }

    private PlayerActivity2 play(Page opened, int section) throws Exception {
        return play(opened, section, 0);
    }

    private PlayerActivity2 play(Page opened, int section, int item) throws Exception {
        final Content content = opened.sections.get(section).getItems().get(item);
        // The default config comes from PlayerRouter for that item; the overload below also takes
        // a custom config.
        return play(opened, section, item, PlayerRouter.createPlaybackConfig(content));
    }

    private PlayerActivity2 play(Page opened, int section, int item, PlayerConfig config) throws Exception {
        final Section chosen = opened.sections.get(section);
        final Content content = chosen.getItems().get(item);
        ((BaseActivity) home).launchPlayer(config, DataAddress.forContent(opened.getId(), chosen.getId(), content.getPosition()));
        final Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity2.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PlayerActivity2.class, intent).setup().get();
    }

    private static VideoView video(PlayerActivity2 player) {
        final View view = player.playerFragment.getFragment().getView();
        // Returns null while the player fragment has no view yet, so callers that poll can wait
        // for it to appear.
        return view == null ? null : (VideoView) view.findViewById(R.id.video_frame_videoview);
    }

    private void assertPlays(PlayerActivity2 player, String path) {
        LoadedHomeScreen.await(() -> video(player) != null && (server.baseUrl() + path).equals(shadowOf(video(player)).getVideoURIString()));
    }

    private static void press(PlayerActivity2 player, int keyCode) {
        // A down event followed by an up event, the same sequence as a real key press on the
        // remote.
        player.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void theSectionsItemsPlayInTurnWithTheDpad() throws Exception {
        final PlayerActivity2 player = play();
        // Up moves to the section's next item (sport), and down moves back to news.
        assertPlays(player, "/live/news/index.m3u8");
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertPlays(player, "/live/sport/index.m3u8");
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertPlays(player, "/live/news/index.m3u8");
    }

    /** The device is a TV from now on. */
    private void television() {
        // Switches the UI mode to television; it is called before play(), so the player is built
        // in television mode.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    @Test
    public void aChannelNumberTypedOnTheRemoteShowsTheBadgeAndJumpsToThatChannel() throws Exception {
        television();
        final PlayerActivity2 player = play();
        // In television mode the player uses the TV fragment.
        assertTrue(player.playerFragment instanceof TvPlayerFragment);
        assertPlays(player, "/live/news/index.m3u8");
        // Typing 2 shows the channel badge at once; after the two seconds pass, the player jumps
        // to channel 2, the sport stream, and removes the badge.
        press(player, KeyEvent.KEYCODE_2);
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment badge = player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
        assertEquals("2", ((TextView) badge.getView().findViewById(R.id.channel_number_badge)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertPlays(player, "/live/sport/index.m3u8");
        assertNull(player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge"));

        // The section has no ninth channel, so after the wait a toast reports it and playback does
        // not change.
        press(player, KeyEvent.KEYCODE_9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("No channel 9", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onATelevisionTheGuideListsTheSectionsChannels() throws Exception {
        television();
        final PlayerActivity2 player = play();
        assertPlays(player, "/live/news/index.m3u8");
        // The guide is opened through the click handler with no view, and the idle lets the dialog
        // fragment attach.
        player.onShowEpgClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment guide = player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.horizontal");
        final ViewGroup channels = ((HorizontalEpgView) guide.getView().findViewById(R.id.horizontal_epg_view)).channelsContainer;
        // The guide lists the section's two channels, News 24 first.
        assertEquals(2, channels.getChildCount());
        assertEquals("News 24", ((TextView) channels.getChildAt(0)).getText().toString());
    }

    @Test
    public void theGuideClosedWithBackOpensAgain() throws Exception {
        television();
        final PlayerActivity2 player = play();
        assertPlays(player, "/live/news/index.m3u8");
        player.onShowEpgClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.horizontal")).getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        player.onShowEpgClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.horizontal")).getDialog().isShowing());
    }

    @Test
    public void theChannelSelectorListsTheChannelsAndTheOnePickedPlays() throws Exception {
        television();
        final PlayerActivity2 player = play();
        assertPlays(player, "/live/news/index.m3u8");
        player.findViewById(R.id.player_control_channel_selector_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment selector = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.selector");
        final ListView channels = (ListView) selector.getDialog().findViewById(R.id.channel_selector);
        // Each entry is the channel number followed by its name.
        assertEquals("1 News 24", channels.getAdapter().getItem(0));
        assertEquals("2 Sport", channels.getAdapter().getItem(1));
        // Position 1 is the second channel, so the sport stream plays and the selector is removed
        // after the idle.
        channels.performItemClick(null, 1, 1);
        assertPlays(player, "/live/sport/index.m3u8");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.selector"));
    }

    @Test
    public void rewindAndFastForwardMoveThePositionByTenSeconds() throws Exception {
        final PlayerActivity2 player = play();
        assertPlays(player, "/live/news/index.m3u8");
        final View fastForward = player.findViewById(R.id.player_control_fast_forward_button);
        // Each click moves 10 s: 0 → 10000 → 20000 ms after two fast-forwards, and one rewind
        // brings it back to 10000.
        fastForward.performClick();
        fastForward.performClick();
        assertEquals(20000, video(player).getCurrentPosition());
        player.findViewById(R.id.player_control_rewind_button).performClick();
        assertEquals(10000, video(player).getCurrentPosition());
    }

    @Test
    public void aYouTubeClipPlaysInTheYouTubePlayerByItsId() throws Exception {
        final Page home = app.getHomescreenItems().get(0);
        // The first page's last section holds a YouTube clip, which gets the YouTube player
        // fragment.
        final PlayerActivity2 player = play(home, home.sections.size() - 1);
        assertTrue(player.playerFragment instanceof YouTubePlayerFragment);
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment youTube = player.playerFragment.getFragment().getChildFragmentManager().findFragmentById(R.id.youtube_player);
        // The embedded YouTube fragment shows the clip id as its text once loaded, so the await
        // waits for harbour-tour.
        LoadedHomeScreen.await(() -> "harbour-tour".equals(((TextView) youTube.getView()).getText().toString()));
    }

    @Test
    public void theVideoSelectorShowsTheSectionAndTheVideoPickedPlays() throws Exception {
        television();
        final PlayerActivity2 player = play();
        assertPlays(player, "/live/news/index.m3u8");
        // The controls are shown first so the video selector button can be clicked.
        player.playerFragment.showControls(true);
        player.findViewById(R.id.player_control_video_selector_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment selector = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.video.selector");
        final AdapterView<?> gallery = (AdapterView<?>) selector.getDialog().findViewById(R.id.section_gallery);
        // The gallery shows the section's two items, and position 1 starts the sport stream.
        assertEquals(2, gallery.getCount());
        gallery.performItemClick(null, 1, 1);
        assertPlays(player, "/live/sport/index.m3u8");
    }

    @Test
    public void tappingTheVideoTogglesFullScreenAndBackRestoresTheScreen() throws Exception {
        final PlayerActivity2 player = play();
        assertPlays(player, "/live/news/index.m3u8");
        // Tapping the video hides the pager and the video selector to go full screen; back
        // restores both instead of leaving the player.
        player.playerFragment.getFragment().getView().performClick();
        assertEquals(View.GONE, player.findViewById(R.id.pager).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.video_selector).getVisibility());
        player.onBackPressed();
        assertEquals(View.VISIBLE, player.findViewById(R.id.pager).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_selector).getVisibility());
    }

    @Test
    public void theShareButtonSharesTheItemPlaying() throws Exception {
        final PlayerActivity2 player = play();
        assertPlays(player, "/live/news/index.m3u8");
        player.findViewById(R.id.video_player_share_button).performClick();
        // Share starts a chooser that wraps a send intent whose text includes the playing item's
        // title.
        final Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("News 24"));
    }

    @Test
    public void anItemThatNeedsASubscriptionIsNotPlayedAndOneIsOffered() throws Exception {
        // Leo's subscription has expired.
        SubscriptionServiceTest.logInAtPaywall(app, app.userState, server.baseUrl(), "leo", "salt-roads");
        app.authorizer = app.userState.session;
        // The second item of the first page's first section needs a subscription that this user no
        // longer has.
        final PlayerActivity2 player = play(app.getHomescreenItems().get(0), 0, 1);
        LoadedHomeScreen.await(() -> player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog") != null);
        final DialogFragment offer = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog");
        assertEquals("No subscription", shadowOf((AlertDialog) offer.getDialog()).getTitle().toString());
        // The offer dialog is shown and no URI was ever set on the video view, so nothing played.
        assertNull(shadowOf(video(player)).getVideoURIString());
    }

    @Test
    public void aVideoPickedAgainWhileItsAccessCheckRunsWaitsForTheCheck() throws Exception {
        // The access check never answers.
        app.userState.authType = AuthType.LOGINWALL;
        // An authorizer that never calls its listener leaves the first access check pending for
        // the rest of the test.
        app.authorizer = (item, listener) -> { };
        // The player starts with an explicit live media-player context, so a local video view
        // exists to check.
        final PlayerActivity2 player = play(app.getHomescreenItems().get(1), 0, 0, new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.media.player.live").build());
        ((AdapterView<?>) player.findViewById(R.id.video_selector).findViewById(R.id.section_gallery)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(video(player)).getVideoURIString());
    }

    @Test
    public void anItemAboveTheAgeLimitPlaysAfterTheRightPin() throws Exception {
        // Mia is asked her PIN above age 12; the movie is rated 16.
        SubscriptionServiceTest.logInAtPaywall(app, app.userState, server.baseUrl(), "mia", "coral-gardens");
        app.authorizer = app.userState.session;
        // The session also supplies tokens, which this user's PIN check goes through.
        app.tokenStrategy = app.userState.session;
        final PlayerActivity2 player = play(app.getHomescreenItems().get(0), 0, 1);
        LoadedHomeScreen.await(() -> player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.input.dialog") != null);
        final AlertDialog pin = (AlertDialog) ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.input.dialog")).getDialog();
        ((EditText) shadowOf(pin).getView()).setText("1357");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the right PIN the movie plays from its media path, and the input dialog is
        // removed.
        assertPlays(player, "/media/long-harbour/index.m3u8");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.input.dialog"));
    }

    @Test
    public void withThePeripherySelectorTheChannelsShowOnStartAndTheOnePickedPlays() throws Exception {
        television();
        final Page live = app.getHomescreenItems().get(1);
        // Keeps the context of the default config for the news item but turns on the periphery
        // channel selector.
        final PlayerConfigBuilder builder = new PlayerConfigBuilder(PlayerRouter.createPlaybackConfig(live.sections.get(0).getItems().get(0)).context);
        builder.peripheryChannelSelector = true;
        final PlayerActivity2 player = play(live, 0, 0, builder.build());
        assertPlays(player, "/live/news/index.m3u8");
        shadowOf(Looper.getMainLooper()).idle();
        // The periphery selector opens by itself on start, under a tag of its own, separate from
        // the regular selector.
        final DialogFragment selector = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.selector.2");
        final ListView channels = (ListView) selector.getDialog().findViewById(R.id.channel_selector);
        assertEquals(2, channels.getCount());
        channels.performItemClick(null, 1, 1);
        assertPlays(player, "/live/sport/index.m3u8");
    }

    @Test
    public void aCastDeviceTakesThePlaybackOverAndLeavingItPlaysLocallyAgain() throws Exception {
        final PlayerActivity2 player = play();
        assertPlays(player, "/live/news/index.m3u8");
        // The log is cleared so the search below sees only lines written after casting begins.
        ShadowLog.clear();
        MobileApplication.getCastManager(app).onMenuItemClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Connecting swaps the local player fragment for the remote one.
        assertTrue(player.playerFragment instanceof RemotePlayerFragment);
        // The device is given the item playing, with its URL and title.
        LoadedHomeScreen.await(() -> ShadowLog.getLogsForTag("VideoCastManager").stream()
                .anyMatch(log -> log.msg.startsWith("loadMedia() - " + player.currentVideo.getDefaultQuality().url + " (application/x-mpegURL, live) News 24")));

        // Toggling again disconnects; the media player fragment returns and plays the same news
        // stream locally.
        MobileApplication.getCastManager(app).onMenuItemClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.playerFragment instanceof MediaPlayerFragment);
        assertPlays(player, "/live/news/index.m3u8");
    }
}
