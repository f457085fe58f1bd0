/*
 * Tests the shop that opens when an item needs a subscription, against a stub backend and the
 * in-memory BillingService. Setup loads the homescreen, logs in at the paywall, and makes the
 * session both authorizer and push notifier. authorize() asks for access to the featured section's
 * second item and passes the answer to onPostAuthorization, as the app does. openShop follows the
 * subscription dialog's positive button to the shop and waits until products load; pages and badge
 * then read the product badges out of the pager's fragments. Recorded purchases are static, so
 * they are cleared after each test.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.android.vending.billing.BillingService;
import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.core.account.SubscriptionServiceTest;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseScreensTest.App.class)
public class ShopTest {
    private BackendServer server;
    private BaseScreensTest.App app;
    private HomeScreen home;
    private Section featured;
    private Content premiumMovie;
    private BaseActivity screen;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Ella has been offered four products and has none of them. */
    @Before
    public void logInAndOpenAScreen() throws Exception {
        server = BackendServer.start();
        app = (BaseScreensTest.App) RuntimeEnvironment.getApplication();
        // The homescreen is loaded up front and installed on the app, so the item and section used
        // by every test exist before any screen opens.
        home = LoadedHomeScreen.load(app, server.baseUrl(), "final").homeScreen;
        app.homeScreen = home;
        app.shopEnabled = true;
        // A paywall login on this backend; the session then answers both access checks and
        // push-notifier calls.
        SubscriptionServiceTest.logInAtPaywall(app, app.userState, server.baseUrl(), "ella", "quiet-bay");
        app.authorizer = app.userState.session;
        app.pushNotifier = app.userState.session;
        featured = home.pages.get(0).sections.get(0);
        // Index 1 is the second item of the first page's first section, the item that needs a
        // subscription.
        premiumMovie = featured.getItems().get(1);
        screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void stopServerAndClearPurchases() {
        server.stop();
        // Purchases recorded in BillingService outlive the test, so they are cleared to keep one
        // test's purchase from unlocking items in another.
        BillingService.clearPurchases();
    }

    private static void idle() {
        // idleFor also runs delayed tasks that fall due within 100 ms, which a plain idle would
        // leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private AccessStatus authorize() {
        // The callback may run on a later loop pass, so the result is collected in a thread-safe
        // list and only the first answer is returned.
        final Vector<AccessStatus> status = new Vector<AccessStatus>();
        screen.authorizeContent(premiumMovie, result -> {
            status.add(result);
            // The address is built from the page id, the section id and the item's position, so
            // the post-authorization step can send the user back to this exact item.
            screen.onPostAuthorization(result, DataAddress.forContent(home.pages.get(0).getId(), featured.getId(), premiumMovie.getPosition()));
        });
        LoadedHomeScreen.await(() -> !status.isEmpty());
        return status.get(0);
    }

    /** The item needs a subscription: its dialog's Next opens the shop, which loads its products. */
    private ShopActivity openShop() {
        // Only SUBSCRIPTION_REQUIRED brings up the offer dialog that the rest of this method
        // clicks through.
        assertEquals(AccessStatus.SUBSCRIPTION_REQUIRED, authorize());
        idle();
        final AlertDialog offer = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog")).getDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        final ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The shop is started for a result with request code 24, unlike the 23 used by the login
        // screens.
        assertEquals(24, started.requestCode);
        final ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, started.intent).setup().get();
        // The loading view is hidden once products have loaded; the idle that follows lets the
        // pager lay out its pages.
        LoadedHomeScreen.await(() -> shop.loadingView.getVisibility() == View.GONE);
        idle();
        return shop;
    }

    /** The badges of each page, in the order the pager lays the pages out. */
    private static List<List<View>> pages(ShopActivity shop) {
        final List<ViewGroup> views = new ArrayList<ViewGroup>();
        // The fragment manager lists fragments in no layout order, so only the product pages are
        // kept and then sorted by their left edge to match the order on screen.
        for (Fragment fragment : shop.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProductPageFragment) {
                views.add((ViewGroup) fragment.getView());
            }
        }
        views.sort(Comparator.comparingInt(View::getLeft));
        final List<List<View>> pages = new ArrayList<List<View>>();
        for (ViewGroup page : views) {
            final List<View> badges = new ArrayList<View>();
            // Each child of a page view is one product badge.
            for (int i = 0; i < page.getChildCount(); i++) {
                badges.add(page.getChildAt(i));
            }
            pages.add(badges);
        }
        return pages;
    }

    private static String text(View badge, int id) {
        return ((TextView) badge.findViewById(id)).getText().toString();
    }

    private static View badge(ShopActivity shop, String title) {
        for (List<View> page : pages(shop)) {
            for (View badge : page) {
                if (text(badge, ViewIds.sku_title).equals(title)) {
                    return badge;
                }
            }
        }
        // Fails the test with the title that was not found in any page.
        throw new AssertionError("no badge " + title);
    }

    @Test
    public void theShopListsTheProductsThreeToAPageAndBuyingAnswersNotPaid() {
        final ShopActivity shop = openShop();
        // Four products, three to a page: 3 on the first page and 1 on the second, so the adapter
        // reports 2 pages.
        assertEquals(2, shop.pagerAdapter.getCount());
        final List<List<View>> pages = pages(shop);
        assertEquals(3, pages.get(0).size());
        assertEquals(1, pages.get(1).size());
        final View premium = pages.get(0).get(0);
        assertEquals("Premium", text(premium, ViewIds.sku_title));
        assertEquals("9.90 EUR", text(premium, ViewIds.sku_price));
        assertEquals("Films and series", text(premium, ViewIds.sku_description));
        assertEquals("Sport", text(pages.get(0).get(1), ViewIds.sku_title));
        assertEquals("Cinema", text(pages.get(0).get(2), ViewIds.sku_title));
        assertEquals("Kids", text(pages.get(1).get(0), ViewIds.sku_title));

        final View sport = badge(shop, "Sport");
        // An unbought product hides its verify button and offers only the buy button.
        assertEquals(View.GONE, sport.findViewById(ViewIds.verifyButton).getVisibility());
        sport.findViewById(ViewIds.buyNowButton).performClick();
        // Buying shows a dialog that closes without payment; the shop stays open, and access is
        // still refused.
        LoadedHomeScreen.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shop.isFinishing());
        assertEquals(AccessStatus.SUBSCRIPTION_REQUIRED, authorize());
    }

    @Test
    public void theShopSellsTheProductsOfTheDataTheBackendServes() throws Exception {
        // A copy of the backend data, with the cinema product renamed and priced at 69.00 EUR,
        // goes into a temporary csm folder that the restarted server serves.
        final File csm = folder.newFolder("csm");
        Files.writeString(new File(csm, "users.json").toPath(), Files.readString(Paths.get("stubs/backend/data/csm/users.json"))
                .replace("cinema_monthly", "cinema_yearly").replace("6.90 EUR", "69.00 EUR"));
        server.stop();
        server = BackendServer.start(folder.getRoot());
        // The restarted server has a new base URL, so the user logs in again and the authorizer is
        // reassigned to the new session.
        SubscriptionServiceTest.logInAtPaywall(app, app.userState, server.baseUrl(), "ella", "quiet-bay");
        app.authorizer = app.userState.session;
        assertEquals("69.00 EUR", text(badge(openShop(), "Cinema"), ViewIds.sku_price));
    }

    @Test
    public void aRecordedPurchaseIsVerifiedWithTheAccountServerAndUnlocksTheItem() {
        // The purchase is recorded before the shop opens, so its badge shows purchase info and
        // hides the buy button.
        BillingService.recordPurchase("cinema_monthly");
        final ShopActivity shop = openShop();
        final View cinema = badge(shop, "Cinema");
        assertEquals(View.VISIBLE, cinema.findViewById(ViewIds.purchase_info).getVisibility());
        assertEquals(View.GONE, cinema.findViewById(ViewIds.buyNowButton).getVisibility());

        cinema.findViewById(ViewIds.verifyButton).performClick();
        LoadedHomeScreen.await(shop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        // The shop's result carries back the data address built in authorize, whose section id
        // identifies the featured section.
        final DataAddress address = shadowOf(shop).getResultIntent().getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip");
        assertEquals(featured.getId(), address.sectionId);
        // After verification the account server reports the item as subscribed.
        assertEquals(AccessStatus.SUBSCRIBED, authorize());
    }

    @Test
    public void aVerificationThatCannotReachTheServerIsRetriedTenTimesThenShown() {
        BillingService.recordPurchase("kids_monthly");
        final ShopActivity shop = openShop();
        // The server is stopped before verification, so every attempt to reach it fails.
        server.stop();
        badge(shop, "Kids").findViewById(ViewIds.verifyButton).performClick();
        LoadedHomeScreen.await(() -> shop.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog") != null);
        // When the dialog appears the counter stands at 11, the shop stays open, and the session
        // is still authenticated, so the failed verification does not log the user out.
        assertEquals(11, shop.retryCount);
        assertFalse(shop.isFinishing());
        assertTrue(app.userState.session.isAuthenticated());
    }
}
