/*
 * Plays a small HLS stream from a local HlsServer through the mode-3 player, with Robolectric's
 * MediaCodec and AudioTrack shadows underneath. It checks decoding, position, bitrate switching, a
 * failed load and seeking. setUp serves a master playlist of two variants of three segments each,
 * built as MPEG-TS by segment, so PTS values and frame counts are known exactly.
 * playBehindTheLicence repeats the steps the player takes after its licence check. await
 * alternates main-looper time with real sleeps, since the engine also runs on its own threads.
 */
package com.akamai.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.Surface;

import com.akamai.media.hls.HlsServer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodec.CodecConfig;

/** Mode 3: the Java HLS engine feeding MediaCodec decoders, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewHardwareAdvancedTest {
    private static final int VIDEO_PID = 0x101;
    private static final int AUDIO_PID = 0x102;
    private static final int AUDIO_FRAMES = 86; // two seconds of 1024-sample AAC frames at 44.1 kHz
    private static final int VIDEO_FRAMES = 50; // two seconds at 25 fps

    private final List<Integer> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * One sample per await round. The switching test reads these to check that the position does
     * not go backwards.
     */
    private final List<Long> positions = new ArrayList<>();
    private final AtomicInteger videoFrames = new AtomicInteger();
    /**
     * Each distinct AudioTrack that received data. The seek test checks that the first one is
     * released.
     */
    private final List<AudioTrack> audioTracks = Collections.synchronizedList(new ArrayList<>());
    private HlsServer server;
    private VideoPlayerViewHardwareAdvanced player;

    @Before
    public void setUp() throws Exception {
        server = new HlsServer();
        // Two variants at 200000 and 800000 with the same picture size, so a switch changes the
        // URL but not the decoded size.
        server.put("/master.m3u8", "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=200000,RESOLUTION=320x240\nlo/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=320x240\nhi/index.m3u8\n");
        for (String variant : new String[] {"/lo/", "/hi/"}) {
            // Both variants serve the same three segments, each two seconds long.
            server.put(variant + "index.m3u8", HlsServer.mediaPlaylist(3, true));
            for (int i = 0; i < 3; i++) {
                server.put(variant + "seg" + i + ".ts", segment(i));
            }
        }
        // Decoders that take a frame's time: AAC frames come out as 1024 silent stereo samples,
        // pictures pass through.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new CodecConfig(4096, 4096, (in, out) -> {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // 4096 zero bytes hold 1024 samples on two channels at two bytes each.
            out.put(new byte[4096]);
        }));
        // Each video frame is counted, so the first test can check that pictures reached the
        // decoder.
        ShadowMediaCodec.addDecoder("video/avc", new CodecConfig(4096, 4096, (in, out) -> {
            videoFrames.incrementAndGet();
            out.put(in);
        }));
        // The listener sees every write, so a track is added only the first time it appears.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            if (!audioTracks.contains(track)) {
                audioTracks.add(track);
            }
        });

        // Mode 3 comes from the container test's helper and reports into this test's events list.
        player = (VideoPlayerViewHardwareAdvanced) VideoPlayerContainerTest.player(3, events);
    }

    @After
    public void tearDown() {
        player.stop();
        server.close();
    }

    /** What startStreaming does once the licence check has passed: surface, engine, then the variants. */
    private void playBehindTheLicence() {
        // The fields are set as the licensed path leaves them: streamUrl, loading, a surface on
        // the mediaPlayer, then createStreamingMediaPlayer's result. Only then does loadVariants
        // fetch the master playlist.
        String url = server.url("/master.m3u8");
        player.streamUrl = url;
        player.loading = true;
        player.mediaPlayer.setSurface(new Surface(new SurfaceTexture(0)));
        player.streamingReady = player.mediaPlayer.createStreamingMediaPlayer();
        player.loadVariants(url);
    }

    /** Runs the main looper alongside the player's threads until the condition holds, noting the position. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms looper time plus a 20 ms sleep, about 20 s in all. The final
        // assert fails if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            positions.add(player.getTimePositionMS());
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void behindTheLicenceTheSegmentsAreDecodedAndThePositionAdvances() throws Exception {
        // Manual switching keeps the player on the first variant, so the hi playlist is not
        // fetched.
        player.setManualSwitching(true);
        playBehindTheLicence();

        await(() -> events.contains(2));
        await(() -> player.getTimePositionMS() > 0);
        long started = player.getTimePositionMS();
        // Half a second beyond the first nonzero position shows that playback moves on rather than
        // stopping at one frame.
        await(() -> player.getTimePositionMS() > started + 500);

        // The picture size comes from the stream's SPS, through the video decoder's format.
        await(() -> events.contains(12));
        assertEquals(320, player.getVideoWidth());
        assertEquals(240, player.getVideoHeight());
        assertTrue(videoFrames.get() > 0);
        assertFalse(server.requests.contains("/hi/index.m3u8"));
    }

    @Test
    public void aBitrateSwitchContinuesFromTheSamePosition() throws Exception {
        playBehindTheLicence();

        // The loopback link is fast, so the player moves up from the first variant after one segment.
        await(() -> player.getCurrentBitrate() == 800000 && events.contains(7));
        // A position past 2500 ms means the second segment is playing.
        await(() -> player.getTimePositionMS() > 2500);

        List<String> requests = new ArrayList<>(server.requests);
        // Playback starts on lo/seg0. After the switch, the hi playlist is followed by seg1, the
        // segment after the one already played, and hi/seg0 is not fetched.
        assertEquals("/lo/seg0.ts", requests.get(requests.indexOf("/lo/index.m3u8") + 1));
        assertEquals("/hi/seg1.ts", requests.get(requests.indexOf("/hi/index.m3u8") + 1));
        assertFalse(requests.contains("/hi/seg0.ts"));
        // Event 6 comes before event 7, and the sampled positions do not go down across the
        // switch.
        assertTrue(events.indexOf(6) < events.indexOf(7));
        for (int i = 1; i < positions.size(); i++) {
            assertTrue(positions.get(i) >= positions.get(i - 1));
        }
    }

    @Test
    public void aPlayAskedForDuringALoadThatFailsStartsOnceTheLoadHasFailed() {
        String missing = server.url("/missing.m3u8");
        // A load of a missing playlist is in progress when setUrl asks for the master.
        // loadVariants then fails on the missing one.
        player.streamUrl = missing;
        player.loading = true;
        player.setUrl(server.url("/master.m3u8"));
        player.loadVariants(missing);

        // After the failure, the URL asked for during the load is the current one. Error 3 comes
        // before the last 13.
        assertEquals(server.url("/master.m3u8"), player.streamUrl);
        assertTrue(events.indexOf(3) < events.lastIndexOf(13));
    }

    @Test
    public void aSeekLandsInTheSegmentAndReleasesTheAudioTrackItLeaves() throws Exception {
        player.setManualSwitching(true);
        playBehindTheLicence();
        await(() -> player.getTimePositionMS() > 0 && !audioTracks.isEmpty());
        AudioTrack before = audioTracks.get(0);

        int from = events.size();
        // Four seconds is where seg2 begins, since each segment spans two seconds.
        player.seekTo(4);
        await(() -> events.contains(110));
        await(() -> player.getTimePositionMS() >= 4000);

        // Only events after the seek request are checked: 4 must come before 110, with 5 between
        // them.
        List<Integer> seek = new ArrayList<>(events.subList(from, events.size()));
        // Buffering starts with the seek, and it ends where the seek lands.
        assertTrue(seek.indexOf(4) >= 0 && seek.indexOf(4) < seek.indexOf(110));
        assertTrue(seek.subList(seek.indexOf(4), seek.indexOf(110)).contains(5));
        assertFalse(player.isSeeking());
        // The track that played before the seek is released and reports STATE_UNINITIALIZED.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, before.getState());
    }

    /** A two-second MPEG-TS segment: PAT, PMT, then H.264 pictures and AAC frames, each in its own PES. */
    static byte[] segment(int index) {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        // Continuity counters are indexed by pid. The 0x200 slots cover pids up to 0x1FF, which
        // includes 0x100, 0x101 and 0x102.
        int[] counters = new int[0x200];
        packets(ts, counters, 0, new byte[] {0, 0, (byte) 0xB0, 13, 0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) 0xE1, 0, 0, 0, 0, 0});
        // The PMT goes on pid 0x100.
        packets(ts, counters, 0x100, new byte[] {0, 2, (byte) 0xB0, 23, 0, 1, (byte) 0xC1, 0, 0, (byte) 0xE1, 1, (byte) 0xF0, 0,
                0x1B, (byte) 0xE1, 1, (byte) 0xF0, 0, 0x0F, (byte) 0xE1, 2, (byte) 0xF0, 0, 0, 0, 0, 0});
        // PTS run on a 90 kHz clock. A segment spans 180000 ticks, two seconds, so segment i
        // starts 180000·i after segment 0, and pictures are 3600 ticks, 1/25 s, apart.
        long base = 900000L + index * 180000L;
        int audio = 0;
        for (int picture = 0; picture < VIDEO_FRAMES; picture++) {
            long pts = base + picture * 3600L;
            // Audio frames whose PTS does not pass the picture's are written before it, which
            // keeps the stream in time order. Frame n's PTS is base + n·1024·90000/44100, computed
            // from n each time so rounding does not add up; frame 1, for example, is at base +
            // 2089.
            for (; audio < AUDIO_FRAMES && base + audio * 1024L * 90000 / 44100 <= pts; audio++) {
                packets(ts, counters, AUDIO_PID, pes(0xC0, base + audio * 1024L * 90000 / 44100, adts()));
            }
            packets(ts, counters, VIDEO_PID, pes(0xE0, pts, picture(picture == 0)));
        }
        // Frames 0 to 84 go out before the last picture at base + 176400. Frame 85, at base +
        // 177632, is written here.
        for (; audio < AUDIO_FRAMES; audio++) {
            packets(ts, counters, AUDIO_PID, pes(0xC0, base + audio * 1024L * 90000 / 44100, adts()));
        }
        return ts.toByteArray();
    }

    /** An access unit: delimiter, then SPS (baseline, 320x240) and PPS before a key picture. */
    private static byte[] picture(boolean key) {
        byte[] delimiter = {0, 0, 0, 1, 0x09, (byte) 0xF0};
        byte[] parameters = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1E, (byte) 0xDA, 0x05, 0x07, (byte) 0xE4,
                0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80};
        byte[] slice = {0, 0, 0, 1, (byte) (key ? 0x65 : 0x41), (byte) 0x88, (byte) 0x84, 0x21, 0x43, 0x10};
        ByteArrayOutputStream unit = new ByteArrayOutputStream();
        unit.writeBytes(delimiter);
        // Only key pictures, picture 0 of each segment, carry the parameter sets, so decoding can
        // start at any segment.
        if (key) {
            unit.writeBytes(parameters);
        }
        unit.writeBytes(slice);
        return unit.toByteArray();
    }

    /** An AAC-LC frame at 44.1 kHz, stereo, with its ADTS header. */
    private static byte[] adts() {
        // A 7-byte header plus 16 bytes of payload. The header's 13-bit frame length covers both.
        int length = 7 + 16;
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) 0x50;
        // The length is split over three bytes: its top 2 bits here, the next 8 bits, then the low
        // 3 bits at the top of byte 5. For 23 this gives 0x80, 0x02 and 0xFF.
        frame[3] = (byte) (0x80 | (length >> 11));
        frame[4] = (byte) (length >> 3);
        frame[5] = (byte) (((length & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
        return frame;
    }

    private static byte[] pes(int streamId, long pts, byte[] payload) {
        ByteArrayOutputStream pes = new ByteArrayOutputStream();
        // The PES length counts what follows its own field: two flag bytes, the header-length byte
        // and five PTS bytes, 8 in all, plus the payload.
        int length = 8 + payload.length;
        // The 33-bit PTS is spread over five bytes in groups of 3, 15 and 15 bits, each group
        // followed by a marker bit of 1.
        pes.writeBytes(new byte[] {0, 0, 1, (byte) streamId, (byte) (length >> 8), (byte) length, (byte) 0x80, (byte) 0x80, 5,
                (byte) (0x21 | ((pts >> 29) & 0x0E)), (byte) (pts >> 22), (byte) (((pts >> 14) & 0xFE) | 1),
                (byte) (pts >> 7), (byte) (((pts << 1) & 0xFE) | 1)});
        pes.writeBytes(payload);
        return pes.toByteArray();
    }

    /** Splits a payload into 188-byte packets, padding the last through its adaptation field. */
    private static void packets(ByteArrayOutputStream ts, int[] counters, int pid, byte[] payload) {
        // Each 188-byte packet has a 4-byte header, leaving 184 bytes for payload plus any
        // adaptation field.
        for (int offset = 0; offset < payload.length; offset += 184) {
            int size = Math.min(184, payload.length - offset);
            int stuffing = 184 - size;
            ts.write(0x47);
            // The payload-unit-start flag is set only on a payload's first packet.
            ts.write((offset == 0 ? 0x40 : 0) | (pid >> 8));
            ts.write(pid & 0xFF);
            // The flags mark adaptation field plus payload when there is stuffing, and payload
            // only otherwise. The pid's 4-bit continuity counter goes up with every packet and
            // wraps at 16.
            ts.write((stuffing > 0 ? 0x30 : 0x10) | (counters[pid]++ & 0x0F));
            if (stuffing > 0) {
                // The adaptation field's length byte does not count itself; it is followed by a
                // flags byte of 0 and then 0xFF fill. A 37-byte audio PES gives stuffing 147:
                // length 146, one flags byte and 145 fill bytes, and 4 + 1 + 146 + 37 = 188. With
                // stuffing 1, only the zero length byte is written.
                ts.write(stuffing - 1);
                for (int i = 1; i < stuffing; i++) {
                    ts.write(i == 1 ? 0 : 0xFF);
                }
            }
            ts.write(payload, offset, size);
        }
    }
}
