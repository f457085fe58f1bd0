/*
 * Tests PlaylistManager against a loopback HlsServer whose master playlist lists an audio-only
 * variant with a non-ASCII name, then a 1600000 and an 800000 video variant. Host records the URL,
 * bytes, start time and last flag of each appendData call, plus the last error code. It reports a
 * bandwidth of 800000 and is always active. Tests call loadVariants, then startSession with a
 * bandwidth, and poll Host until enough segments arrive before calling stopSession. They check
 * variant parsing, AES-128 decryption with the key served beside the playlist, the live starting
 * segment and error reporting.
 */
package com.akamai.media.hls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Sixteen ASCII bytes form an AES-128 key. It is served as key.bin, and IV equals the hex IV
     * in the test playlists' EXT-X-KEY tags.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    private HlsServer server;
    private final Host host = new Host();

    /** The player side of the engine: keeps what it is handed. */
    static final class Host implements PlaybackHost {
        final List<String> urls = new ArrayList<>();
        final List<byte[]> data = new ArrayList<>();
        final List<Integer> startTimes = new ArrayList<>();
        final List<Boolean> last = new ArrayList<>();
        int errorCode = -1;

        /**
         * Synchronized because the session calls it while the test thread reads urls. Returning
         * true accepts every segment.
         */
        @Override
        public synchronized boolean appendData(String url, byte[] bytes, int bandwidth, boolean lastSegment, boolean discontinuity, int startTime, int seekOffset, boolean flush) {
            urls.add(url);
            data.add(bytes);
            startTimes.add(startTime);
            last.add(lastSegment);
            return true;
        }

        @Override
        public void setLastErrorCode(int type, int code) {
            errorCode = code;
        }

        @Override
        public int getBandwidth() {
            // Matches the lo variant's bandwidth.
            return 800000;
        }

        @Override
        public int getBuffersInQueue() {
            return 0;
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public int getNetsessionMode() {
            return 0;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new HlsServer();
        // Goes through the byte overload as UTF-8, because the String overload would turn the
        // name's non-ASCII letters into '?'.
        server.put("/master.m3u8", ("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:NAME=\"Ääni\",BANDWIDTH=64000,CODECS=\"mp4a.40.2\"\naudio/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1600000,RESOLUTION=1280x720,CODECS=\"avc1.4d001f,mp4a.40.2\"\nhi/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.42001e,mp4a.40.2\"\nlo/index.m3u8\n")
                .getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stopServer() {
        server.close();
    }

    private static byte[] encrypt(byte[] plain) throws Exception {
        // PKCS5 padding makes each encrypted segment a multiple of 16 bytes; "first segment", 13
        // bytes, becomes 16.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(plain);
    }

    /**
     * Waits up to 100 polls of 50 ms, about 5 s, without failing; the assertions that follow catch
     * a shortfall.
     */
    private void awaitSegments(int count) throws InterruptedException {
        for (int i = 0; i < 100 && host.urls.size() < count; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void masterPlaylistGivesTheVariantsInPlaylistOrder() {
        VariantItem[] variants = new PlaylistManager(host).loadVariants(server.url("/master.m3u8"));

        assertEquals(3, variants.length);
        // The audio variant's non-ASCII name must not shift the attributes after it.
        assertEquals(64000, variants[0].bandwidth);
        assertEquals("", variants[0].resolution);
        assertEquals(1600000, variants[1].bandwidth);
        assertEquals("1280x720", variants[1].resolution);
        // The profile is read from avc1.4d001f, whose profile byte 0x4d is H.264 Main.
        assertEquals("Main", variants[1].profile);
        assertEquals(800000, variants[2].bandwidth);
    }

    @Test
    public void mediaPlaylistUrlIsOneVariantAndAMissingPlaylistReportsItsStatus() {
        server.put("/single.m3u8", "#EXTM3U\n#EXTINF:10,\na.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.US_ASCII));
        PlaylistManager manager = new PlaylistManager(host);

        VariantItem[] variants = manager.loadVariants(server.url("/single.m3u8"));
        assertEquals(1, variants.length);
        // A media playlist loaded as if it were a master becomes one variant with bandwidth 1.
        assertEquals(1, variants[0].bandwidth);

        assertNull(manager.loadVariants(server.url("/gone.m3u8")));
        // The server's 404 for the unknown path reaches setLastErrorCode, and loadVariants returns
        // null.
        assertEquals(404, host.errorCode);
    }

    @Test
    public void liveMediaPlaylistWithNoSegmentsYetIsOneVariant() {
        server.put("/starting.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n");

        assertEquals(1, new PlaylistManager(host).loadVariants(server.url("/starting.m3u8")).length);
    }

    @Test
    public void vodSessionHandsOnDecryptedSegmentsWithTheirTimes() throws Exception {
        server.put("/lo/index.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:1\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=0x000102030405060708090a0b0c0d0e0f\n"
                + "#EXTINF:10.0,\nseg1.ts\n#EXT-X-DISCONTINUITY\n#EXTINF:6.5,\nseg2.ts\n#EXT-X-ENDLIST\n")
                .getBytes(StandardCharsets.US_ASCII));
        server.put("/lo/key.bin", KEY);
        server.put("/lo/seg1.ts", encrypt("first segment".getBytes(StandardCharsets.US_ASCII)));
        server.put("/lo/seg2.ts", encrypt("second segment".getBytes(StandardCharsets.US_ASCII)));
        PlaylistManager manager = new PlaylistManager(host);
        // The master must be loaded first so that startSession can choose the 800000 lo variant.
        manager.loadVariants(server.url("/master.m3u8"));

        assertTrue(manager.startSession(800000, -1, -1, -1, true));
        awaitSegments(2);
        manager.stopSession(false);

        assertEquals(server.url("/lo/seg1.ts"), host.urls.get(0));
        assertArrayEquals("first segment".getBytes(StandardCharsets.US_ASCII), host.data.get(0));
        assertArrayEquals("second segment".getBytes(StandardCharsets.US_ASCII), host.data.get(1));
        // The second segment starts at 10, right after the first segment's 10.0 s.
        assertEquals(Integer.valueOf(10), host.startTimes.get(1));
        assertFalse(host.last.get(0));
        assertTrue(host.last.get(1));
        PlaylistParser playlist = manager.session.playlist;
        // The 6.5 s segment counts as 6, so the total is 10 + 6 = 16.
        assertEquals(16, playlist.duration);
        assertEquals(6, playlist.items.get(1).duration);
        assertEquals(Boolean.TRUE, playlist.items.get(1).attributes.get("discontinuity"));
    }

    @Test
    public void aSegmentThatDoesNotDecryptIsReportedAsAnError() throws Exception {
        server.put("/lo/index.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=0x000102030405060708090a0b0c0d0e0f\n"
                + "#EXTINF:10.0,\nseg1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.US_ASCII));
        server.put("/lo/key.bin", KEY);
        // The plain bytes are 13 long, not a multiple of 16, so CBC decryption with padding cannot
        // succeed. The code then becomes 200 and nothing reaches appendData.
        server.put("/lo/seg1.ts", "not encrypted".getBytes(StandardCharsets.US_ASCII));
        PlaylistManager manager = new PlaylistManager(host);
        manager.loadVariants(server.url("/master.m3u8"));

        manager.startSession(800000, -1, -1, -1, true);
        // Polls until setLastErrorCode has changed errorCode from its initial -1, for up to about
        // 5 s.
        for (int i = 0; i < 100 && host.errorCode == -1; i++) {
            Thread.sleep(50);
        }
        manager.stopSession(true);

        assertEquals(200, host.errorCode);
        assertTrue(host.urls.isEmpty());
    }

    @Test
    public void liveSessionStartsThreeSegmentsFromTheEnd() throws Exception {
        // No end tag makes this live; the segments are numbered 100 to 104 from media sequence
        // 100.
        StringBuilder live = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:100\n");
        for (int i = 100; i < 105; i++) {
            live.append("#EXTINF:10,\nseg").append(i).append(".ts\n");
            server.put("/hi/seg" + i + ".ts", new byte[]{(byte) i});
        }
        server.put("/hi/index.m3u8", live.toString().getBytes(StandardCharsets.US_ASCII));
        PlaylistManager manager = new PlaylistManager(host);
        manager.loadVariants(server.url("/master.m3u8"));

        // 1600000 selects the hi variant.
        manager.startSession(1600000, -1, -1, -1, true);
        awaitSegments(3);
        manager.stopSession(true);

        // Starting three from the end of 100..104 means the first segment handed on is 102 and the
        // third is 104.
        assertEquals(server.url("/hi/seg102.ts"), host.urls.get(0));
        assertEquals(server.url("/hi/seg104.ts"), host.urls.get(2));
        // In a live playlist, even the newest segment is not flagged as last.
        assertFalse(host.last.get(2));
    }

    @Test
    public void liveSessionOfTwoSegmentsStartsAtAGivenPosition() throws Exception {
        server.put("/hi/index.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXTINF:10,\nseg1.ts\n");
        server.put("/hi/seg0.ts", new byte[]{0});
        PlaylistManager manager = new PlaylistManager(host);
        manager.loadVariants(server.url("/master.m3u8"));

        // With a position of 5, which lies inside seg0's span from 0 to 10 s, the session starts
        // at seg0. Only seg0 is served.
        manager.startSession(1600000, -1, -1, 5, true);
        awaitSegments(1);
        manager.stopSession(true);

        assertEquals(server.url("/hi/seg0.ts"), host.urls.get(0));
    }
}
