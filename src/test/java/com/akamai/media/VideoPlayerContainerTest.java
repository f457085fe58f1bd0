/*
 * Runs the player container under Robolectric. It builds players of each mode, then either gives
 * them a licence or drives the start that follows a passed licence check, and compares the event
 * codes they report. Events from a player go into one synchronized list, with extended events
 * offset by 100. The main looper is advanced by hand with idle so delayed work runs inside the
 * test. Tests on the default mode's MediaPlayer register media info or an exception for the URL
 * with ShadowMediaPlayer before starting.
 */
package com.akamai.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.akamai.analytics.reporting.AnalyticsReporter;

import fi.eldelin.fuugo.m1tv.R;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerContainerTest {
    private static final String URL = "http://localhost/live/stream.m3u8";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Synchronized, since the players may report from threads other than the test's.
     */
    private final List<Integer> events = Collections.synchronizedList(new ArrayList<>());

    private VideoPlayerViewNativeBasic defaultPlayer() {
        // Mode 4 gives the default-mode player, which these tests cast to
        // VideoPlayerViewNativeBasic.
        return (VideoPlayerViewNativeBasic) player(4);
    }

    /** Behind the licence check: the deferred start that setUrl reaches once a licence passes. */
    private VideoPlayerViewNativeBasic startedBehindTheLicence() {
        VideoPlayerViewNativeBasic player = defaultPlayer();
        // Instead of going through setUrl, the URL is set directly and resume with resumeOnStart
        // asks for a start. The surface is then sized and 300 ms of main-looper time run, so the
        // start can go on.
        player.streamUrl = URL;
        player.resumeOnStart = true;
        player.resume();
        player.surfaceChanged(player.getHolder(), 0, 640, 360);
        idle(300);
        return player;
    }

    private PlayerControl player(int mode) {
        return player(mode, events);
    }

    /** A player of the mode in its container; its events go to the list, extended ones as 100 + code. */
    static PlayerControl player(int mode, List<Integer> events) {
        VideoPlayerContainer container = new VideoPlayerContainer(RuntimeEnvironment.getApplication());
        container.setMode(mode);
        PlayerControl player = container.getVideoPlayer();
        // Both callbacks return true. isLoadedAt codes go in as 100 + code so the two kinds stay
        // apart in one list; code 10, for example, shows as 110.
        player.setEventsListener(new IndexChecker() {
            @Override
            public boolean isLoadedAt(int code) {
                events.add(100 + code);
                return true;
            }

            @Override
            public boolean isReadyAt(int code) {
                events.add(code);
                return true;
            }
        });
        return player;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due, without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void projectLicenceEndsInTheLicenceErrorAndLoadsNothing() {
        VideoPlayerViewNativeBasic player = defaultPlayer();

        // The licence from the app's resources is refused. The only event is 3, no stream URL is
        // kept, and the MediaPlayer stays idle.
        player.setLicense(context.getString(R.string.akamai_player_license));
        player.setUrl(URL);

        assertEquals(Arrays.asList(3), events);
        assertEquals("", player.getStreamUrl());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player.mediaPlayer).getState());
    }

    @Test
    public void fromTheStartTheOtherModesEndInTheLicenceErrorToo() {
        // Mode 2 binds its service as the device does.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            for (int mode : new int[] {1, 2, 3}) {
                events.clear();
                PlayerControl player = player(mode);
                player.setLicense(context.getString(R.string.akamai_player_license));
                player.setUrl(URL);
                // Mode 3 gets its surface sized by hand before the looper runs.
                if (player instanceof VideoPlayerViewHardwareAdvanced) {
                    ((SurfaceHolder.Callback) player).surfaceChanged(((SurfaceView) player).getHolder(), 0, 640, 360);
                }
                idle(500);

                // Whatever came before, the last event must be 3 and none may be 2. Each player is
                // stopped before the next mode runs.
                assertEquals(Integer.valueOf(3), events.get(events.size() - 1));
                assertFalse(events.contains(2));
                player.stop();
            }
        } finally {
            // Cleared even when an assert fails, so later tests run without real service binding.
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void behindTheLicenceTheSoftwareModeStartsItsEngineOnTheStandInLibrary() {
        VideoPlayerViewSoftware player = (VideoPlayerViewSoftware) player(1);

        // What loadStream does once the licence check has passed; then the GL thread sizes the surface.
        player.renderer.open(URL, false, 0);
        player.renderer.onSurfaceChanged(null, 640, 360);
        idle(2000);

        // Loading, then the surface; the stand-in engine never reports playing or an error.
        assertEquals(Arrays.asList(13, 8, 12), events);
        assertTrue(player.renderer.active);
        assertFalse(player.isPlaying());
    }

    @Test
    public void theSoftwareModeReportsAStreamThatIsNotLiveAsOnDemand() {
        VideoPlayerViewSoftware player = (VideoPlayerViewSoftware) player(1);
        List<String> data = new ArrayList<>();
        // An anonymous AnalyticsReporter records each setData pair as key=value instead of
        // reporting it.
        player.renderer.analytics = new AnalyticsReporter(context, URL) {
            @Override
            public void setData(String key, String value) {
                data.add(key + "=" + value);
            }
        };

        // Play start; the stand-in engine's stream is not live.
        player.renderer.dispatchEvent(2);

        // A stream that is not live is reported with deliveryType O.
        assertTrue(data.contains("deliveryType=O"));
    }

    @Test
    public void aStoppedSoftwarePlayerIsNotReloadedWhenTheAppComesBack() {
        VideoPlayerViewSoftware player = (VideoPlayerViewSoftware) player(1);
        player.setAutoResume(true);
        player.renderer.open(URL, false, 0);

        // Closing before the pause and resume must leave no pending URL, even with auto-resume on.
        player.close();
        player.onPause();
        player.onResume();

        assertNull(player.renderer.pendingUrl);
    }

    @Test
    public void behindTheLicenceTheDefaultModePreparesPlaysSeeksAndPauses() {
        // The shadow MediaPlayer is given 60000 ms of media for the URL, so prepare can succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerViewNativeBasic player = startedBehindTheLicence();

        // Starting gives 8 then 12 and isPlaying is true. Event 2 appears only after two seconds
        // of looper time.
        assertEquals(Arrays.asList(8, 12), events);
        assertTrue(player.isPlaying());
        idle(2000);
        assertTrue(events.contains(2));

        // seekTo(30), followed by 100 ms of looper time, lets the seek finish. Pausing after it
        // must end the events with 4, 5, 15.
        player.seekTo(30);
        idle(100);
        assertFalse(player.isSeeking());
        player.pause();

        assertFalse(player.isPlaying());
        assertEquals(Arrays.asList(4, 5, 15), events.subList(events.size() - 3, events.size()));
    }

    @Test
    public void behindTheLicenceAStreamThatCannotBeOpenedEndsTheDefaultModeInAnError() {
        // Opening the URL throws IOException in the shadow, which adds 3 after 8 and 12.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("unreachable"));
        startedBehindTheLicence();

        assertEquals(Arrays.asList(8, 12, 3), events);
    }
}
