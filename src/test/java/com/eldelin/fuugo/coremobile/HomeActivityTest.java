/*
 * Robolectric tests of the home page as PlayerRouter opens it, with a local backend server
 * supplying the homescreen. Setup starts the server and installs the "final" homescreen; openHome
 * routes the first page through a bare BaseActivity and builds the Home subclass from the
 * resulting intent, so its starts are recorded. Helpers walk the view tree: collect gathers the
 * shown text views depth first, texts reads their strings in that order, and tap finds a title and
 * clicks it as a user would. The tests check each section's layout type and texts, and which
 * screen and data address each item's tap starts.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.BackendServer;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.ui.sections.AdSectionTable;
import com.eldelin.fuugo.coremobile.ui.sections.GallerySectionLayout;
import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSectionTable;
import com.eldelin.fuugo.coremobile.ui.sections.ViewPagerSectionLayout;
import com.eldelin.fuugo.coremobile.ui.sections.WebViewSectionLayout;
import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;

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

/** The home page as PlayerRouter opens it: its sections, and where an item leads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseScreensTest.App.class)
public class HomeActivityTest {
    private BackendServer server;
    private HomeScreen home;
    /**
     * page is the homescreen's first page; openAdsPage replaces it with the ads homescreen's page.
     */
    private Page page;

    @Before
    public void loadHomescreen() throws Exception {
        server = BackendServer.start();
        final BaseScreensTest.App app = (BaseScreensTest.App) RuntimeEnvironment.getApplication();
        // The homescreen is installed on the application before openHome builds any screen.
        home = LoadedHomeScreen.load(app, server.baseUrl(), "final").homeScreen;
        app.homeScreen = home;
        page = home.pages.get(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * HomeActivity, where a screen started only if it is not already in front (which Robolectric's
     * activity manager takes without recording it) is recorded as started.
     */
    public static class Home extends HomeActivity {
        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            startActivity(intent);
            return true;
        }
    }

    private HomeActivity openHome() {
        // A bare BaseActivity serves as the launcher; its shadow records the start of the page's
        // screen.
        final BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PlayerRouter.navigateToPage(from, page);
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // Built as Home and not HomeActivity, so that the starts caused by item taps are recorded.
        final HomeActivity screen = Robolectric.buildActivity(Home.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void collect(View view, List<TextView> into) {
        // isShown checks the view and its ancestors, so text inside a hidden or gone section is
        // left out.
        if (view instanceof TextView && view.isShown()) {
            into.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, depth first, so texts come out in layout order,
            // the order the tests' lists are compared in.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<String> texts(View view) {
        final List<TextView> views = new ArrayList<TextView>();
        collect(view, views);
        final List<String> result = new ArrayList<String>();
        for (TextView text : views) {
            result.add(text.getText().toString());
        }
        return result;
    }

    /** Taps the item showing the title as a user does: a gallery's item, or a table's or grid's cell. */
    private static void tap(View root, String title) {
        final List<TextView> views = new ArrayList<TextView>();
        collect(root, views);
        View view = null;
        // Every text is scanned, so if the title shows more than once the last match is tapped.
        for (TextView text : views) {
            if (text.getText().toString().equals(title)) {
                view = text;
            }
        }
        // Climbs until the view is a direct child of an adapter view or has its own click
        // listener; a title that is not found leaves view null and this line throws.
        while (!(view.getParent() instanceof AdapterView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            final AdapterView<?> list = (AdapterView<?>) view.getParent();
            // The position and id come from the adapter, as a real tap passes them to the item
            // click listener.
            final int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            // Otherwise the ancestor that has a click listener is clicked directly.
            view.performClick();
        }
    }

    private void assertAddress(Intent intent, Section section, Content item) {
        // The address extra carries the page id, the section id, and the item's position as
        // itemId.
        final DataAddress address = intent.getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address");
        assertEquals(page.getId(), address.pageId);
        assertEquals(section.getId(), address.sectionId);
        // itemId is a boxed Integer; intValue unboxes it and throws if it is null.
        assertEquals(item.getPosition(), address.itemId.intValue());
    }

    @Test
    public void eachSectionShowsItsTitleAndItsItemsTitles() {
        // The first Collections item is a playlist whose items load after the screen opens; the
        // await below watches it fill.
        final ContentGroup documentaries = (ContentGroup) page.sections.get(1).getItems().get(0);
        final Section latest = page.sections.get(7);
        final HomeActivity screen = openHome();
        final ViewGroup sections = (ViewGroup) screen.findViewById(ViewIds.section_root);
        // The playlists are loaded, and their cells keep their titles; a hidden search's results
        // take its place.
        LoadedHomeScreen.await(() -> !documentaries.getItems().isEmpty() && latest.getItems().size() == 2);
        // One child view per section, in the page's order.
        assertEquals(page.sections.size(), sections.getChildCount());

        assertTrue(sections.getChildAt(0) instanceof GallerySectionLayout);
        // containsAll rather than equals: only these two texts are required among those the
        // gallery shows.
        assertTrue(texts(sections.getChildAt(0)).containsAll(List.of("Featured", "Northern Lights")));
        assertTrue(sections.getChildAt(1) instanceof MediaItemSectionTable);
        assertEquals(List.of("Collections", "Documentaries", "Headlines"), texts(sections.getChildAt(1)));
        assertEquals(List.of("Series", "Harbour Town"), texts(sections.getChildAt(2)));
        assertTrue(sections.getChildAt(3) instanceof ViewPagerSectionLayout);
        assertEquals(List.of("Short films", "First Snow", "The Ferry"), texts(sections.getChildAt(3)));
        assertEquals(List.of("Browse", "All documentaries", "All headlines"), texts(sections.getChildAt(4)));

        // Section 5 is the web section, which loads the partner page.
        final WebViewSectionLayout partners = (WebViewSectionLayout) sections.getChildAt(5);
        assertEquals(server.baseUrl() + "/ads/partner.html",
                shadowOf((WebView) partners.findViewById(ViewIds.webview)).getLastLoadedUrl());

        // A section with no items shows its empty view in place of its gallery.
        final View comingSoon = sections.getChildAt(6);
        assertEquals(View.GONE, comingSoon.findViewById(ViewIds.section_gallery).getVisibility());
        // The Coming soon section has no items, so its empty text is shown in place of any item
        // titles.
        assertEquals(List.of("Coming soon", "No information"), texts(comingSoon));
        assertEquals(List.of("Latest documentaries", "Coral Gardens", "Salt Roads"), texts(sections.getChildAt(7)));
        // Only the ad table's type is checked here; its ads are covered by the ads page tests.
        assertTrue(sections.getChildAt(8) instanceof AdSectionTable);
    }

    @Test
    public void anItemOpensTheScreenItsTypeCallsFor() {
        // The live channels are put on this page too, to be chosen from it.
        final Section channels = home.pages.get(1).sections.get(0);
        // Appended after the page's own sections and before the screen is built, so the channel
        // cells are laid out with the rest.
        page.sections.add(channels);
        final HomeActivity screen = openHome();
        final View sections = screen.findViewById(ViewIds.section_root);
        final ShadowActivity shadow = shadowOf(screen);

        final Section collections = page.sections.get(1);
        // Documentaries is a playlist, so its tap goes straight to the player, carrying the same
        // playback context PlayerRouter builds for that item.
        tap(sections, "Documentaries");
        Intent next = shadow.getNextStartedActivity();
        assertEquals(PlayerActivity2.class.getName(), next.getComponent().getClassName());
        assertAddress(next, collections, collections.getItems().get(0));
        assertEquals(PlayerRouter.createPlaybackConfig(collections.getItems().get(0)).context,
                ((PlayerConfig) next.getParcelableExtra("com.eldelin.fuugo.core.extras.id.player.config")).context);

        // News 24 is the first live channel, which also opens in the player.
        tap(sections, "News 24");
        next = shadow.getNextStartedActivity();
        assertEquals(PlayerActivity2.class.getName(), next.getComponent().getClassName());
        assertAddress(next, channels, channels.getItems().get(0));
        assertEquals(PlayerRouter.createPlaybackConfig(channels.getItems().get(0)).context,
                ((PlayerConfig) next.getParcelableExtra("com.eldelin.fuugo.core.extras.id.player.config")).context);

        final Section featured = page.sections.get(0);
        tap(sections, "Northern Lights");
        next = shadow.getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), next.getComponent().getClassName());
        assertAddress(next, featured, featured.getItems().get(0));

        final Section shorts = page.sections.get(3);
        // The Ferry is the second short film, item 1 of its section, so the address must carry
        // that position.
        tap(sections, "The Ferry");
        next = shadow.getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), next.getComponent().getClassName());
        assertAddress(next, shorts, shorts.getItems().get(1));

        final Section series = page.sections.get(2);
        tap(sections, "Harbour Town");
        next = shadow.getNextStartedActivity();
        assertEquals(EpisodicPickerActivity.class.getName(), next.getComponent().getClassName());
        assertAddress(next, series, series.getItems().get(0));

        // A search whose results are playlists opens them in the content picker.
        final Section browse = page.sections.get(4);
        // All documentaries is a search whose results are playlists, so it opens in the content
        // picker.
        tap(sections, "All documentaries");
        next = shadow.getNextStartedActivity();
        assertEquals(ContentPickerActivity.class.getName(), next.getComponent().getClassName());
        assertAddress(next, browse, browse.getItems().get(0));
    }

    /** The ads homescreen's page: an image ad, and an admob section of two Android ads and an iOS one. */
    private HomeActivity openAdsPage() {
        // The ads homescreen replaces the installed one, and page is reset, before openHome routes
        // it.
        final BaseScreensTest.App app = (BaseScreensTest.App) RuntimeEnvironment.getApplication();
        app.homeScreen = LoadedHomeScreen.load(app, server.baseUrl(), "ads").homeScreen;
        page = app.homeScreen.pages.get(0);
        return openHome();
    }

    @Test
    public void anImageAdShowsAndOpensItsLink() {
        final HomeActivity screen = openAdsPage();
        final View sections = screen.findViewById(ViewIds.section_root);
        assertTrue(texts(sections).containsAll(List.of("Offers", "Ferry deal")));
        tap(sections, "Ferry deal");
        final Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The ad's link reaches the web screen as a url string extra.
        assertEquals(server.baseUrl() + "/ads/partner.html", next.getStringExtra("url"));
    }

    @Test
    public void anAdmobSectionShowsAPlaceholderPerAndroidAd() {
        final ViewGroup sections = (ViewGroup) openAdsPage().findViewById(ViewIds.section_root);
        // Section 1 is the admob section; each of its two Android ads shows a placeholder reading
        // Advertisement, while the iOS ad adds none.
        assertEquals(List.of("Advertisement", "Advertisement"), texts(sections.getChildAt(1).findViewById(ViewIds.tableLayout)));
    }
}
