/*
 * Checks homescreen loading end to end against a local BackendServer that is started before each
 * test and stopped after it. It covers a full load parsed into pages, sections and typed items, a
 * fallback to the copy stored on disk when the server refuses a channel, and the errors the
 * listener receives for a refused channel and for a malformed one. Every load goes through
 * LoadedHomeScreen.load, which blocks until the listener has been told a result.
 */
package com.eldelin.fuugo.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.BackendServer;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.utils.FileUtils;
import com.eldelin.fuugo.utils.FileWriteRequest;
import com.eldelin.fuugo.utils.FileWriteTask;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenLoaderTest {
    /**
     * A fresh directory for each test; the malformed-channel case writes its own server tree into
     * it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Robolectric's application context, through which load reads settings and strings and the
     * stored homescreen file is written and read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homescreenLoadsIntoPagesSectionsAndItems() {
        // The "final" channel id selects the complete homescreen the backend serves.
        final LoadedHomeScreen result = LoadedHomeScreen.load(context, server.baseUrl(), "final");

        assertNull(result.error);
        // assertSame checks identity: the vector passed to onLoaded starts with the very
        // HomeScreen object that was enqueued, so the loader fills that object in place.
        assertSame(result.homeScreen, result.loaded.firstElement());
        final HomeScreen home = result.homeScreen;
        assertEquals(2, home.pages.size());
        assertEquals("Home", home.pages.get(0).name);
        assertEquals("Live", home.pages.get(1).name);

        final Section featured = home.pages.get(0).sections.get(0);
        assertEquals("Featured", featured.getId());
        assertEquals(LayoutType.LARGE_16_TO_9_L7, featured.primarySize);
        final Content movie = featured.getItems().get(0);
        assertEquals("Northern Lights", movie.getId());
        assertEquals(ContentType.MOVIE, movie.getContentType());
        // Image and media links are expected as absolute URLs under the server's base URL.
        assertEquals(server.baseUrl() + "/images/blue.png", movie.getImageUrl(ImageType.PREVIEW_WIDE));
        assertEquals(server.baseUrl() + "/media/northern-lights/index.m3u8", movie.getLink());
        assertEquals(ContentType.PLAYLIST, home.pages.get(0).sections.get(1).getItems().get(1).getContentType());
        // The cast fails unless the first item of the third section is a ContentGroup; its
        // children are the show's seasons.
        final ContentGroup show = (ContentGroup) home.pages.get(0).sections.get(2).getItems().get(0);
        assertEquals(ContentType.SHOW, show.getContentType());
        assertEquals("Season 1", show.getItems().get(0).getId());

        final Section live = home.pages.get(1).sections.get(0);
        // The live page's first section must be a LiveSection with hasEpg set; its items are
        // Schedules, as the cast below relies on.
        assertTrue(live instanceof LiveSection && ((LiveSection) live).hasEpg);
        assertEquals(2, live.getItems().size());
        assertEquals("news", ((Schedule) live.getItems().get(0)).getHeading());
    }

    @Test
    public void forbiddenHomescreenFallsBackToTheStoredCopy() {
        final LoadedHomeScreen first = LoadedHomeScreen.load(context, server.baseUrl(), "final");
        // Stored as CoreApplication.storeLocalHomescreenXml stores it.
        new FileWriteTask().execute(new FileWriteRequest(context, first.homeScreen.resolvedUrl, "local_homescreen.xml"));
        // FileWriteTask writes in the background, so the test waits until the file reads back
        // non-empty; otherwise the next load could start before a stored copy exists.
        LoadedHomeScreen.await(() -> !FileUtils.readFileContents(context, "local_homescreen.xml").isEmpty());

        // load hands the stored contents to the loader through resolvedUrl, so the refused channel
        // still yields the two-page homescreen.
        final LoadedHomeScreen result = LoadedHomeScreen.load(context, server.baseUrl(), "withdrawn");

        assertNull(result.error);
        assertEquals(2, result.homeScreen.pages.size());
        assertEquals("Featured", result.homeScreen.pages.get(0).sections.get(0).getId());
    }

    @Test
    public void failedLoadsReportTheirErrorToTheListener() throws Exception {
        // The withdrawn channel is refused with status 403, which shows up in details; loaded
        // stays null because onLoaded never ran.
        final LoadedHomeScreen forbidden = LoadedHomeScreen.load(context, server.baseUrl(), "withdrawn");
        assertEquals(2001, forbidden.error.data);
        assertEquals("(403)", forbidden.error.details);
        assertNull(forbidden.loaded);

        // Lays out the channel path that load's default URL points at, so the second server serves
        // this file for the id "broken".
        final File channel = new File(folder.getRoot(), "v3/channel/broken");
        channel.mkdirs();
        // The homescreen element is never closed, so the document is not well-formed XML and
        // parsing has to fail.
        Files.writeString(new File(channel, "homescreen.xml").toPath(), "<response><homescreen></response>");
        final BackendServer broken = BackendServer.start(folder.getRoot());
        try {
            final LoadedHomeScreen malformed = LoadedHomeScreen.load(context, broken.baseUrl(), "broken");
            assertEquals(2002, malformed.error.data);
            assertNull(malformed.loaded);
        } finally {
            broken.stop();
        }
    }
}
