/*
 * Runs the hardware player view under Robolectric against a loopback HLS server. setUp fills the
 * server with a two-variant master playlist and five segments for the low variant only, and
 * registers media info for the local address that the shadow media player is handed. It then
 * builds the player through VideoPlayerContainerTest.player with mode 2 and the shared events
 * list. Each test waits for the service to bind, asks it to load the stream, and checks the
 * player's state and the order of the integers it posted to events. tearDown stops the player and
 * drains the main looper before the server closes.
 */
package com.akamai.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.akamai.media.error.PlaybackException;
import com.akamai.media.hls.HlsServer;
import com.akamai.media.hls.VariantItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Mode 2: the platform player on the stream that the bound HLS service serves through the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewHardwareTest {
    /**
     * Synchronized so that appends made off the test thread do not race the test's reads of
     * contains, size and subList.
     */
    private final List<Integer> events = Collections.synchronizedList(new ArrayList<>());
    private HlsServer server;
    private VideoPlayerViewHardware player;

    @Before
    public void setUp() throws Exception {
        // Bind services as the device does: the one the manifest declares, created in this process.
        System.setProperty("robolectric.bindRealServices", "true");
        server = new HlsServer();
        server.put("/master.m3u8", "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=200000,RESOLUTION=320x240\nlo/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nhi/index.m3u8\n");
        // Each segment is two bytes, the MPEG-TS sync byte 0x47 followed by its number. Only the
        // lo variant gets segments, so a request for any hi segment returns 404.
        for (int i = 0; i < 5; i++) {
            server.put("/lo/seg" + i + ".ts", new byte[] {0x47, (byte) i});
        }
        // The platform player plays what the service serves on its local port.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtsp://localhost:7655/hls_stream.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));

        // The cast holds only because mode 2 yields the hardware view.
        player = (VideoPlayerViewHardware) VideoPlayerContainerTest.player(2, events);
    }

    @After
    public void tearDown() {
        player.stop();
        // Idling after stop runs whatever stop posted to the main looper before the server goes
        // away.
        shadowOf(Looper.getMainLooper()).idle();
        server.close();
        System.clearProperty("robolectric.bindRealServices");
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Makes up to 250 rounds of 20 ms looper time plus 20 ms real sleep, about 5 s in all, so
        // that both posted callbacks and background threads advance. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What setUrl starts once the licence check has passed: the bound service is asked to load the stream. */
    private void playBehindTheLicence() throws InterruptedException {
        // Binding must finish first, because startServiceStream goes through the bound service.
        await(() -> player.serviceBound);
        player.streamUrl = server.url("/master.m3u8");
        VideoPlayerViewHardware.startServiceStream(player, player.streamUrl, player.seekTarget);
        // Returns once event 2 has been posted; the tests then read the events around it.
        await(() -> events.contains(2));
    }

    @Test
    public void behindTheLicenceTheServiceReadiesTheLocalStreamAndItPlays() throws Exception {
        // Five two-second segments with an end tag give the duration of 10 asserted below.
        server.put("/lo/index.m3u8", HlsServer.mediaPlaylist(5, true));

        playBehindTheLicence();

        assertTrue(player.isPlaying());
        assertEquals(10, player.getDuration());
        // 200000 is the lo variant's bandwidth, the only variant with segments.
        assertEquals(200000, player.getCurrentBitrate());
        // The event posted right after the first 2 must be 7.
        assertEquals(7, events.get(events.indexOf(2) + 1).intValue());
    }

    @Test
    public void withResolutionsCheckedAVariantLargerThanTheScreenIsRefused() throws Exception {
        await(() -> player.serviceBound);
        player.setAvoidIncompatibleVideoResolutions(true);
        // Variants are set directly, so no stream load is needed. Index 1 is the 3840x2160 entry.
        player.variants = new VariantItem[] {new VariantItem(200000, 320, 240, "", "", ""),
                new VariantItem(800000, 3840, 2160, "", "", "")};

        assertThrows(PlaybackException.class, () -> player.setBitrateToPlay(1));
    }

    @Test
    public void eachCompletionOfAWindowStreamContinuesAtThePlayingBandwidth() throws Exception {
        // Without an end tag the playlist is a window that can be reloaded, so reaching its end
        // completes the stream.
        server.put("/lo/index.m3u8", HlsServer.mediaPlaylist(5, false));
        playBehindTheLicence();

        for (int round = 0; round < 2; round++) {
            // from marks where this round's events begin, so events from earlier rounds are not
            // counted.
            int from = events.size();
            // Calls the completion callback directly, as the platform player would at the end of
            // the stream.
            player.onCompletion(player.mediaPlayer);
            // The service restarts at that bandwidth and serves again; the new player takes over.
            await(() -> events.subList(from, events.size()).contains(5));
            // The first event after each completion must be 4.
            assertEquals(4, events.get(from).intValue());
        }
        // After two restarts the bitrate is still the lo variant's 200000.
        assertEquals(200000, player.getCurrentBitrate());
    }
}
