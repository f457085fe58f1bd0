/*
 * Turns the first section of the loaded "final" homescreen into playable items with
 * VideoFactory.createVideos. It checks their stream URLs and which items become ExtendedMediaItem,
 * and that an item already in the collector set is handed back again rather than rebuilt.
 */
package com.eldelin.fuugo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.player.api.ExtendedMediaItem;
import com.eldelin.fuugo.player.api.MediaItem;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoFactoryTest {

    @Test
    public void sectionItemsBecomePlayableItemsWithTheContentUrl() throws Exception {
        final BackendServer server = BackendServer.start();
        final HomeScreen home;
        try {
            // The server is stopped as soon as the homescreen is loaded, so createVideos works
            // only on parsed data; finally stops it even if loading fails.
            home = LoadedHomeScreen.load(RuntimeEnvironment.getApplication(), server.baseUrl(), "final").homeScreen;
        } finally {
            server.stop();
        }
        final Set<MediaItem> collector = new HashSet<MediaItem>();

        final Vector<MediaItem> videos = VideoFactory.createVideos(home.pages.get(0).sections.get(0).getItems(), collector, null);

        assertEquals(2, videos.size());
        assertEquals(server.baseUrl() + "/media/northern-lights/index.m3u8", videos.get(0).getDefaultQuality().url);
        assertFalse(videos.get(0) instanceof ExtendedMediaItem);
        // A subscription item needs its rights resolved.
        assertTrue(videos.get(1) instanceof ExtendedMediaItem);
        // With the first video in the collector, the next call must return that same object;
        // assertSame checks identity, not equality.
        collector.add(videos.get(0));
        assertSame(videos.get(0), VideoFactory.createVideos(home.pages.get(0).sections.get(0).getItems(), collector, null).get(0));
    }
}
