/*
 * Exercises OctoFrontEnd against a local BackendServer whose base URL reaches the streaming client
 * through the streamclient.content system property. What happens is recorded as text lines in
 * queues: told for the app's PlayerEventListener and a queue of its own for each Host. next waits
 * up to ten seconds for each line. Tests start the front end with init, attach hosts with
 * addListener and set a playlist, then select items and check what active hosts are told to play
 * and at which position. Other checks cover the live flag and duration set on an item's DRM data,
 * errors, getOffset and release.
 */
package com.eldelin.octoshape.frontend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import backend.BackendServer;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerCore;
import com.eldelin.fuugo.player.api.PlayerEventListener;
import com.eldelin.fuugo.player.api.PlayerHost;
import com.eldelin.fuugo.player.api.PlayerLifecycle;
import com.eldelin.fuugo.player.api.QualityLevel;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.api.StreamMetadata;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The streaming front end as the app's start and its player screens call it, playing the content
 * server's streams through the engine and the streaming client's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class OctoFrontEndTest {
    private BackendServer server;
    private final OctoFrontEnd frontEnd = new OctoFrontEnd();
    /**
     * A blocking queue, so the test thread can wait for lines added from other threads.
     */
    private final BlockingQueue<String> told = new LinkedBlockingQueue<>();
    private final Host host = new Host(true);
    private final Item film = new Item("film", "octoshape://streams/media/northern-lights/index.m3u8");
    private final Item news = new Item("news", "octoshape://streams/live/news/index.m3u8");

    /** The app's start, told what the front end does */
    private final PlayerEventListener app = new PlayerEventListener() {
        @Override
        public void onPlayerReady(PlayerCore core) {
            told.add("ready");
        }

        @Override
        public void onPlayerStateChanged(PlayerCore core, boolean authIdChanged) {
            // Tests compare this exact text, e.g. "started, playing true, id changed false".
            told.add("started, playing " + core.isPlaying() + ", id changed " + authIdChanged);
        }
    };

    /** A player screen: what it is told to play and show, one line an event */
    static final class Host implements PlayerHost {
        /**
         * Only hosts whose isActive returns true are expected to be told anything.
         */
        final boolean active;
        final BlockingQueue<String> told = new LinkedBlockingQueue<>();

        Host(boolean active) {
            this.active = active;
        }

        @Override
        public void setUserAgent(String message) {
            // Messages land in the same queue as playback lines; the unavailable-stream error
            // reaches a host this way.
            told.add(message);
        }

        @Override
        public void startPlayback(MediaItem item, Uri uri, long position, PlayerLifecycle listener) {
            // One line per playback, e.g. "news <base URL>/live/news/index.m3u8 at 0".
            told.add(item + " " + uri + " at " + position);
        }

        @Override
        public boolean isActive() {
            return active;
        }
    }

    static final class Item implements MediaItem {
        final String name;
        final QualityUrl url;

        Item(String name, String link) {
            this.name = name;
            // A single AUTO quality; url is kept so tests can read the drm data the front end sets
            // on it.
            url = new QualityUrl(QualityLevel.AUTO, link);
        }

        @Override
        public String getTitle() {
            return name;
        }

        @Override
        public StreamMetadata getMetadata() {
            return null;
        }

        @Override
        public Vector<QualityUrl> getQualityUrls() {
            // Returns a new vector on each call, so the caller cannot change the item's own list.
            return new Vector<>(List.of(url));
        }

        @Override
        public QualityUrl getDefaultQuality() {
            return url;
        }

        @Override
        public int getIndex() {
            return 0;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        // Set before any test calls init.
        System.setProperty("streamclient.content", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String next(BlockingQueue<String> events) throws InterruptedException {
        // poll returns null after ten seconds with nothing told, which fails the assertion.
        String event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing told", event);
        return event;
    }

    private void start(OctoFrontEnd frontEnd) {
        frontEnd.init(RuntimeEnvironment.getApplication(), app);
        assertTrue(frontEnd.isReady());
    }

    /** Starts the front end with a player screen on it, and gives it the film and the news */
    private void startPlaylist() throws Exception {
        start(frontEnd);
        // Consumes the start line, so the test's next reads begin with what follows it.
        assertEquals("started, playing true, id changed false", next(told));
        frontEnd.addListener(host);
        frontEnd.setPlaylist(new Vector<MediaItem>(Arrays.asList(film, news)));
    }

    private String url(String path) {
        return server.baseUrl() + path;
    }

    @Test
    public void initStartsTheClientAndTellsTheAppItsAuthIdWhichTheNextStartFindsChanged() throws Exception {
        // Before init the header has an empty name.
        assertEquals("", frontEnd.getHeader().getName());
        start(frontEnd);
        assertEquals("started, playing true, id changed false", next(told));
        // After the start line, isReady is expected to read false, although start checked it was
        // true right after init.
        assertFalse(frontEnd.isReady());
        NameValuePair header = frontEnd.getHeader();
        assertEquals("oauth_id", header.getName());
        assertFalse(header.getValue().isEmpty());

        // Another start meets another client, whose id differs from the one stored.
        OctoFrontEnd again = new OctoFrontEnd();
        start(again);
        assertEquals("started, playing true, id changed true", next(told));
        assertNotEquals(header.getValue(), again.getHeader().getValue());
    }

    @Test
    public void anEventListenerIsToldTheFrontEndIsReadyAtOnceBeforeInitAndOnTheMainThreadAfter() throws Exception {
        frontEnd.addEventListener(app);
        // Before init the listener is called at once inside addEventListener, so poll needs no
        // wait.
        assertEquals("ready", told.poll());
        start(frontEnd);
        assertEquals("started, playing true, id changed false", next(told));
        frontEnd.addEventListener(app);
        // After init the ready call is posted to the main looper instead, so nothing arrives until
        // idle runs it.
        assertTrue(told.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ready", told.poll());
    }

    @Test
    public void theItemSetPlaysItsPlaylistFromTheContentServerOnTheActiveHosts() throws Exception {
        Host inactive = new Host(false);
        startPlaylist();
        frontEnd.addListener(inactive);
        // getPlaylist is compared with a HashSet, so order does not matter.
        assertEquals(new HashSet<MediaItem>(Arrays.asList(film, news)), frontEnd.getPlaylist());
        frontEnd.setMediaItem(news);
        assertEquals("news " + url("/live/news/index.m3u8") + " at 0", next(host.told));
        assertTrue(news.url.drm.live);
        assertTrue(inactive.told.isEmpty());
        // Exactly one line reached the active host, and the inactive host received nothing.
        assertTrue(host.told.isEmpty());
    }

    @Test
    public void playAtSeeksBehindLiveOnALiveItemAndToTheMediaTimeOnAnOnDemandOne() throws Exception {
        startPlaylist();
        frontEnd.setMediaItem(news);
        next(host.told);
        // On a live item the requested position, 20000, is passed through as is.
        frontEnd.playAt(news, 20000);
        assertEquals("news " + url("/live/news/index.m3u8") + " at 20000", next(host.told));

        frontEnd.setMediaItem(film);
        assertEquals("film " + url("/media/northern-lights/index.m3u8") + " at 0", next(host.told));
        assertFalse(film.url.drm.live);
        // The film's duration of 60000 leaves room for the 30000 seek below.
        assertEquals(60000, film.url.drm.duration);
        frontEnd.playAt(film, 30000);
        assertEquals("film " + url("/media/northern-lights/index.m3u8") + " at 30000", next(host.told));
    }

    @Test
    public void aStreamTheClientCannotFindIsToldToTheActiveHostsAsUnavailable() throws Exception {
        start(frontEnd);
        next(told);
        frontEnd.addListener(host);
        Item gone = new Item("gone", "octoshape://streams/live/gone/index.m3u8");
        frontEnd.setPlaylist(new Vector<MediaItem>(List.of(gone)));
        frontEnd.setMediaItem(gone);
        // The (2404) error arrives in the host's queue in place of a playback line.
        assertEquals("This stream is currently unavailable (2404)", next(host.told));
    }

    @Test
    public void theOffsetIsTheTokensHardExpiryOrMinusOne() {
        assertEquals(1700, frontEnd.getOffset("a=1,hardexpire=1700"));
        assertEquals(-1, frontEnd.getOffset("a=1,hardexpire=soon"));
        // Only a numeric hardexpire value counts: a non-numeric value or a plain expire key yields
        // -1.
        assertEquals(-1, frontEnd.getOffset("a=1,expire=1700"));
    }

    @Test
    public void releaseClosesTheStreams() throws Exception {
        startPlaylist();
        frontEnd.setMediaItem(news);
        next(host.told);
        // One key is taken before release so its stream can still be checked afterwards.
        b.c.a.d player = frontEnd.streamInfoByPlayer.keys().nextElement();
        frontEnd.release();
        assertTrue(frontEnd.getPlaylist().isEmpty());
        // Polls every 100 ms and fails after 100 waits, about ten seconds, if the stream is still
        // running.
        for (int wait = 0; !player.a.core.isDone(); wait++) {
            assertTrue("the stream still runs", wait < 100);
            Thread.sleep(100);
        }
    }
}
