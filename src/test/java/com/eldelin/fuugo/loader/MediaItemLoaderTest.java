/*
 * Loads the feeds behind homescreen items through MediaItemLoader. Before each test a fresh server
 * is started and the "final" homescreen is loaded. A listener that detaches itself on its first
 * call is then registered. Each test hands one item to the loader, waits until that listener
 * reports the item, and then inspects the children the item now holds.
 */
package com.eldelin.fuugo.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import backend.BackendServer;

import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.model.content.Broadcast;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.playback.SelectionListener;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Date;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaItemLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so every test gets its own loader and selection
     * list.
     */
    private final MediaItemLoader loader = new MediaItemLoader();
    /**
     * Filled by the listener on the loader's side and read by the await conditions on the test
     * thread.
     */
    private final Vector<Content> selected = new Vector<Content>();
    private BackendServer server;
    private HomeScreen home;

    @Before
    public void loadHomescreen() throws Exception {
        server = BackendServer.start();
        // The server has to be running first because load fetches the homescreen from it.
        home = LoadedHomeScreen.load(context, server.baseUrl(), "final").homeScreen;
        // Removes itself when told, as LiveAgeCallback does.
        loader.addListener(new SelectionListener() {
            @Override
            public void onItemSelected(SelectionListener listener, Content content) {
                // Removing itself inside onItemSelected means only the first selection is
                // recorded, while the loader is still notifying its listeners.
                loader.removeListener(this);
                selected.add(content);
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Adds the item, waits for its selection, checks that the same object was reported and returns
     * it as a group; the cast fails for an item that is not a ContentGroup.
     */
    private ContentGroup load(Content item) {
        loader.addItem(item);
        LoadedHomeScreen.await(() -> !selected.isEmpty());
        assertSame(item, selected.firstElement());
        return (ContentGroup) item;
    }

    @Test
    public void playlistFeedLoadsIntoItsGroup() {
        final ContentGroup playlist = load(home.pages.get(0).sections.get(1).getItems().get(0));

        assertEquals(2, playlist.getItems().size());
        assertEquals("Coral Gardens", playlist.getItems().get(0).getId());
        // Links inside the feed are expected as absolute URLs under the server's base URL.
        assertEquals(server.baseUrl() + "/media/salt-roads/index.m3u8", playlist.getItems().get(1).getLink());
    }

    @Test
    public void rssFeedLoadsIntoItsGroup() {
        final ContentGroup headlines = load(home.pages.get(0).sections.get(1).getItems().get(1));

        assertEquals(2, headlines.getItems().size());
        final Content item = headlines.getItems().get(0);
        assertEquals("Morning briefing", item.getId());
        assertEquals("The news of the night in three minutes.", item.getSubtitle());
        assertEquals(server.baseUrl() + "/media/headlines/morning/index.m3u8", item.getLink());
        assertEquals(server.baseUrl() + "/images/red.png", item.getImageUrl(ImageType.THUMBNAIL));
    }

    @Test
    public void epgDayLoadsProgrammesIntoTheChannel() {
        // The second channel of the live section; the first is the "news" schedule.
        final Schedule channel = (Schedule) home.pages.get(1).sections.get(0).getItems().get(1);
        final Date day = DateUtils.parseDate("2024-05-01");

        // The Date passed as the tag chooses which day's programmes are loaded, and the channel's
        // start date is expected to equal it.
        loader.addItemWithTag(channel, day);
        LoadedHomeScreen.await(() -> !selected.isEmpty());

        assertEquals(day, channel.getStartDate());
        assertEquals(5, channel.getItems().size());
        final Broadcast fightNight = (Broadcast) channel.getItems().get(4);
        assertEquals("Fight night", fightNight.getId());
        // The last programme ends at midnight at the start of the next day, so a programme that
        // reaches the day's end keeps its own end time.
        assertEquals(DateUtils.parseDateTime("2024-05-01T20:00:00+0000"), fightNight.getStartTime());
        assertEquals(DateUtils.parseDateTime("2024-05-02T00:00:00+0000"), fightNight.getEndTime());
    }
}
