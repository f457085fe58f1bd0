/*
 * Runs the live home screen under Robolectric against a local backend server. Setup loads the
 * "final" homescreen fixture, logs in at the paywall and registers a streaming front end. Each
 * test then reaches LiveHomeActivity2 the way PlayerRouter.navigateToPage does, starting from a
 * throwaway BaseActivity. Helpers walk the view tree for visible texts or a view with given text,
 * read a ListView adapter's rows, and poll until the shadow VideoView has started a given
 * channel's URL. Teardown releases the front end and then stops the server.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import backend.BackendServer;

import com.eldelin.fuugo.core.account.SubscriptionServiceTest;
import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.player.api.PlayerCore;
import com.eldelin.fuugo.player.api.PlayerEventListener;
import com.eldelin.fuugo.player.api.QualityLevel;
import com.eldelin.fuugo.video.VideoFactory;
import com.eldelin.octoshape.frontend.OctoFrontEnd;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The live home as PlayerRouter opens pages 1 and 2: its channels, its player and its guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseScreensTest.App.class)
public class LiveHomeTest {
    /**
     * Started afresh for each test; its base URL is the root of every stream URL the tests expect.
     */
    private BackendServer server;
    private BaseScreensTest.App app;
    /**
     * Also stored in app.homeScreen, so the screens read the same object the tests change, as when
     * a section's items are cleared.
     */
    private HomeScreen home;
    /**
     * Registered with the app in setup and released in teardown.
     */
    private OctoFrontEnd frontEnd;

    @Before
    public void loadHomescreen() throws Exception {
        server = BackendServer.start();
        app = (BaseScreensTest.App) RuntimeEnvironment.getApplication();
        // The "final" fixture gives page 1 two channels, News 24 and Sport, which most tests play.
        home = LoadedHomeScreen.load(app, server.baseUrl(), "final").homeScreen;
        app.homeScreen = home;
        // A cast device that another test left connected would take the playback.
        if (MobileApplication.getCastManager(app).isConnected()) {
            MobileApplication.getCastManager(app).onMenuItemClick(null);
        }
        SubscriptionServiceTest.logInAtPaywall(app, app.userState, server.baseUrl(), "anna", "northern-lights");
        // Taken from the session that the login above creates, so it has to come after the login.
        app.authorizer = app.userState.session;
        // News 24 is the streaming client's stream: the front end hands over the content server's playlist.
        System.setProperty("streamclient.content", server.baseUrl());
        frontEnd = new OctoFrontEnd();
        // Both callbacks do nothing; the tests only watch the video view.
        frontEnd.init(app, new PlayerEventListener() {
            @Override public void onPlayerReady(PlayerCore core) { }
            @Override public void onPlayerStateChanged(PlayerCore core, boolean authIdChanged) { }
        });
        app.videoFrontEnds.add(frontEnd);
    }

    @After
    public void stopServer() {
        frontEnd.release();
        server.stop();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted UI work such as fragment
        // transactions and dialog dismissals has happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LiveHomeActivity2 open(Page page) {
        // PlayerRouter needs an activity to start from; the intent it starts is captured here
        // rather than launched.
        final BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PlayerRouter.navigateToPage(from, page);
        // Reading the next started intent also removes it, so each call to open sees only its own
        // navigation.
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LiveHomeActivity2.class.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume before the pending tasks are
        // idled.
        final LiveHomeActivity2 screen = Robolectric.buildActivity(LiveHomeActivity2.class, intent).setup().get();
        idle();
        return screen;
    }

    private static void collect(View view, List<String> into) {
        // isShown needs the view and all its ancestors to be visible, so text inside hidden
        // controls is left out. The back test relies on this to tell whether the controls are
        // showing.
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<String> texts(LiveHomeActivity2 screen) {
        final List<String> result = new ArrayList<String>();
        // Starting at the decor view covers the action bar and any window content, visited in
        // depth-first order.
        collect(screen.getWindow().getDecorView(), result);
        return result;
    }

    private static ShadowVideoView video(LiveHomeActivity2 screen) {
        return shadowOf((VideoView) screen.findViewById(ViewIds.video_frame_videoview));
    }

    private LiveHomeActivity2 openPlaying(Page page, String channel) {
        final LiveHomeActivity2 screen = open(page);
        awaitPlaying(screen, channel);
        return screen;
    }

    private void awaitPlaying(LiveHomeActivity2 screen, String channel) {
        // For channel "news" this is baseUrl + "/live/news/index.m3u8".
        final String url = server.baseUrl() + "/live/" + channel + "/index.m3u8";
        // Waits until the URL matches and the shadow video is in START; a matching URL that is
        // still preparing does not count.
        LoadedHomeScreen.await(() -> url.equals(video(screen).getVideoURIString())
                && video(screen).getCurrentVideoState() == ShadowVideoView.START);
    }

    /**
     * Returns the first matching TextView in depth-first order, whether or not it is shown, or
     * null when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> rows(ListView list) {
        final List<String> result = new ArrayList<String>();
        // Reads the adapter rather than the child views, so rows that are scrolled out of view are
        // still counted.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            result.add(list.getAdapter().getItem(i).toString());
        }
        return result;
    }

    @Test
    public void theLivePageListsItsChannelsAndPlaysTheFirstInTheNativePlayer() {
        final LiveHomeActivity2 screen = openPlaying(home.pages.get(1), "news");
        // Only checks that both names are among the shown texts, not their order.
        assertTrue(texts(screen).containsAll(List.of("News 24", "Sport")));
    }

    @Test
    public void pageTwoPlaysItsChannelWithTheStreamingFrontEndsUrlAndAChannelWhoseStreamIsMissingSaysSo() {
        // Reloads with the "live" fixture and points the app at it before opening, so that the
        // screen reads this fixture's pages.
        home = LoadedHomeScreen.load(app, server.baseUrl(), "live").homeScreen;
        app.homeScreen = home;
        final LiveHomeActivity2 screen = openPlaying(home.pages.get(2), "news");
        ((AdapterView<?>) screen.findViewById(ViewIds.section_gallery)).performItemClick(null, 1, 1);
        LoadedHomeScreen.await(() -> "This stream is currently unavailable (2404)".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLivePageWithoutChannelsSaysSo() {
        // Clears the first section's channels before the screen reads them, so opening it shows
        // the no-content toast instead of playing.
        home.pages.get(1).sections.get(0).getItems().clear();
        open(home.pages.get(1));
        assertEquals(app.getString(R.string.info_nocontent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGuideListsTheChannelsProgrammesAndAnotherChannelSwitchesPlayback() {
        final LiveHomeActivity2 screen = openPlaying(home.pages.get(1), "news");
        screen.findViewById(ViewIds.show_epg_button).performClick();
        idle();
        // Opening the guide leaves playback out of the START state.
        assertFalse(video(screen).getCurrentVideoState() == ShadowVideoView.START);
        final DialogFragment epg = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.vertical");
        final ListView list = ((AlertDialog) epg.getDialog()).getListView();
        // The guide's rows fill in asynchronously, so the wait lasts until all 13 rows (2 + 6 + 5)
        // are there.
        LoadedHomeScreen.await(() -> rows(list).size() == 2 + 6 + 5);
        final List<String> rows = rows(list);
        // The playing channel's row carries a play-mark prefix, and programme rows are indented by
        // four spaces.
        assertEquals("\u25B6 News 24", rows.get(0));
        assertEquals("    06:00-10:00 Morning", rows.get(2));
        // Sport is found by its text, so the check does not depend on how many rows News 24 has.
        final int sport = rows.indexOf("Sport");
        assertEquals("    08:00-12:00 Football", rows.get(sport + 2));

        // Choosing the other channel's row must dismiss the dialog and switch the video to that
        // channel's URL.
        list.performItemClick(null, sport, sport);
        idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.vertical"));
        awaitPlaying(screen, "sport");
    }

    @Test
    public void withTheHlsPlayerPlaybackEndsInItsLicenceError() {
        // With this flag the screen never starts playback and shows the licence error text
        // instead.
        app.useAkamaiPlayer = true;
        final LiveHomeActivity2 screen = open(home.pages.get(1));
        final String error = app.getString(R.string.akamai_player_license_error);
        LoadedHomeScreen.await(() -> texts(screen).contains(error));
        assertFalse(screen.hostFragment.hasPlaybackStarted());
    }

    private static void pressBack(LiveHomeActivity2 screen) {
        // Dispatches a key-down and a key-up, then idles, so that handlers on either event and
        // anything they post have run.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backShowsTheControlsAndASecondBackAsksToLeave() {
        final LiveHomeActivity2 screen = openPlaying(home.pages.get(1), "news");
        // With the controls hidden, the channel name is no longer among the shown texts.
        screen.hostFragment.hideControls();
        assertFalse(texts(screen).contains("News 24"));

        // The first back only brings the controls back and opens no exit dialog; the second back
        // opens the exit dialog.
        pressBack(screen);
        assertTrue(texts(screen).contains("News 24"));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.exit"));

        pressBack(screen);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.exit"));
    }

    @Test
    public void theQualityAndChannelLastPlayedArePlayedFirstOnTheNextStart() {
        final LiveHomeActivity2 screen = openPlaying(home.pages.get(1), "news");
        final AdapterView<?> channels = (AdapterView<?>) screen.findViewById(ViewIds.section_gallery);
        channels.performItemClick(null, 1, 1);
        awaitPlaying(screen, "sport");
        // The default quality is static and persists between tests, so the finally block resets it
        // to AUTO whatever happens.
        try {
            // Choosing high quality sets the static default source that is checked next.
            screen.findViewById(ViewIds.quality_high).performClick();
            assertEquals(QualityLevel.HIGH, VideoFactory.getDefaultSource());
            ((VideoView) screen.findViewById(ViewIds.video_frame_videoview)).stopPlayback();
            awaitPlaying(screen, "sport");
            // Calls the prepared listener directly with a null player before the screen is
            // finished.
            video(screen).getOnPreparedListener().onPrepared(null);
            screen.finish();

            // The new screen must start with Sport, the channel last played, rather than the first
            // channel, News 24.
            openPlaying(home.pages.get(1), "sport");
        } finally {
            VideoFactory.setDefaultSource(QualityLevel.AUTO);
        }
    }

    @Test
    public void theSeekBarLeftAtAPositionPlaysFromThere() {
        final LiveHomeActivity2 screen = openPlaying(home.pages.get(1), "news");
        final SeekBar bar = (SeekBar) screen.findViewById(ViewIds.player_control_seek_bar);
        // Reproduces a drag: start tracking, move to 60, stop tracking. The video's position is
        // then expected to reach 60.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(60);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        final VideoView view = (VideoView) screen.findViewById(ViewIds.video_frame_videoview);
        LoadedHomeScreen.await(() -> view.getCurrentPosition() == 60);
    }

    @Test
    public void theSettingsButtonOpensTheSettings() {
        final LiveHomeActivity2 screen = openPlaying(home.pages.get(1), "news");
        withText(screen.getWindow().getDecorView(), "Settings").performClick();
        // Read as a started-for-result intent, so the request code can be checked as well as the
        // target activity.
        final ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(26, next.requestCode);
    }
}
