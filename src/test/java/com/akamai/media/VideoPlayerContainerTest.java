package com.akamai.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import fi.eldelin.fuugo.m1tv.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
    private final List<Integer> events = new ArrayList<>();

    private VideoPlayerViewNativeBasic defaultPlayer() {
        VideoPlayerContainer container = new VideoPlayerContainer(context);
        container.setMode(4);
        VideoPlayerViewNativeBasic player = (VideoPlayerViewNativeBasic) container.getVideoPlayer();
        player.setEventsListener(new IndexChecker() {
            @Override
            public boolean isLoadedAt(int code) {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void projectLicenceEndsInTheLicenceErrorAndLoadsNothing() {
        VideoPlayerViewNativeBasic player = defaultPlayer();

        player.setLicense(context.getString(R.string.akamai_player_license));
        player.setUrl(URL);

        assertEquals(Arrays.asList(3), events);
        assertEquals("", player.getStreamUrl());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player.mediaPlayer).getState());
    }

    @Test
    public void behindTheLicenceTheDefaultModePreparesPlaysSeeksAndPauses() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerViewNativeBasic player = defaultPlayer();

        // Behind the licence check: the deferred start that setUrl reaches once a licence passes.
        player.streamUrl = URL;
        player.resumeOnStart = true;
        player.pause();
        player.surfaceChanged(player.getHolder(), 0, 640, 360);
        idle(300);
        assertEquals(Arrays.asList(8, 12), events);
        assertTrue(player.isFinished());
        idle(2000);
        assertTrue(events.contains(2));

        player.seekTo(30);
        idle(100);
        assertFalse(player.isError());
        player.start2();

        assertFalse(player.isFinished());
        assertEquals(Arrays.asList(4, 5, 15), events.subList(events.size() - 3, events.size()));
    }
}
