/*
 * Checks how AccountSession answers access and age checks for homescreen items served by a local
 * BackendServer. Setup loads the homescreen named final and keeps two movies from its first page
 * and two channels from its second. Each test logs test accounts in through the paywall helpers of
 * SubscriptionServiceTest and asks a session for an AccessStatus, which arrives through a
 * callback. Two tests write a homescreen of their own into a temporary folder, one of them with a
 * guide file too, and stop the extra server they start on it in a finally block.
 */
package com.eldelin.fuugo.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.BackendServer;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.Schedule;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards; the ad hoc homescreens
     * and guide are written into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private Content freeMovie;
    private Content premiumMovie;
    private Schedule newsChannel;
    private Schedule sportChannel;

    @Before
    public void loadHomescreen() throws Exception {
        server = BackendServer.start();
        // Items are taken by fixed position in the served homescreen; the casts to Schedule throw
        // ClassCastException if those positions hold other content.
        final HomeScreen home = LoadedHomeScreen.load(context, server.baseUrl(), "final").homeScreen;
        freeMovie = home.pages.get(0).sections.get(0).getItems().get(0);
        premiumMovie = home.pages.get(0).sections.get(0).getItems().get(1);
        newsChannel = (Schedule) home.pages.get(1).sections.get(0).getItems().get(0);
        sportChannel = (Schedule) home.pages.get(1).sections.get(0).getItems().get(1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A new UserAccount and AccountSession on every call let one test log several users in turn; a
     * login that reports an error fails the test here.
     */
    private AccountSession logIn(String username, String password) {
        final UserAccount account = new UserAccount();
        account.loginKey = account.createLoginKey(context, server.baseUrl() + "/csm");
        account.session = new AccountSession(context);
        assertEquals(null, SubscriptionServiceTest.logIn(context, account, username, password).error);
        return account.session;
    }

    /**
     * authorize answers through a callback, so the wait for a non-empty vector must come before
     * get(0), which would throw on an empty one. Only the first status is returned.
     */
    private static AccessStatus authorize(AccountSession session, Content item) {
        final Vector<AccessStatus> status = new Vector<AccessStatus>();
        session.authorize(item, status::add);
        LoadedHomeScreen.await(() -> !status.isEmpty());
        return status.get(0);
    }

    /**
     * The same callback-and-wait pattern as authorize, for the age check.
     */
    private static AccessStatus verifyAge(AccountSession session, Content item) {
        final Vector<AccessStatus> status = new Vector<AccessStatus>();
        session.verifyAge(item, status::add);
        LoadedHomeScreen.await(() -> !status.isEmpty());
        return status.get(0);
    }

    @Test
    public void accessFollowsTheUsersSubscriptions() {
        final AccountSession anna = logIn("anna", "northern-lights");
        assertEquals(AccessStatus.FREE, authorize(anna, freeMovie));
        assertEquals(AccessStatus.SUBSCRIBED, authorize(anna, premiumMovie));
        // An expired trial gets a status of its own, distinct from plain SUBSCRIPTION_REQUIRED.
        assertEquals(AccessStatus.TRIAL_PERIOD_HAS_EXPIRED, authorize(logIn("oskar", "long-harbour"), premiumMovie));
        // An expired subscription is no longer active.
        assertEquals(AccessStatus.SUBSCRIPTION_REQUIRED, authorize(logIn("leo", "salt-roads"), premiumMovie));
        // A session that never logged in is asked as well and gets the same status as the expired
        // subscription.
        assertEquals(AccessStatus.SUBSCRIPTION_REQUIRED, authorize(new AccountSession(context), premiumMovie));
    }

    @Test
    public void ageChecksAskForThePinAndThreeWrongOnesBlock() {
        assertEquals(AccessStatus.AGE_VERIFICATION_PASS, verifyAge(logIn("anna", "northern-lights"), premiumMovie));
        assertEquals(AccessStatus.AGE_VERIFICATION_RESTRICTED, verifyAge(logIn("leo", "salt-roads"), premiumMovie));

        final AccountSession mia = logIn("mia", "coral-gardens");
        // For the account with a PIN, the free movie passes without one while the premium movie
        // needs it.
        assertEquals(AccessStatus.AGE_VERIFICATION_PASS, verifyAge(mia, freeMovie));
        assertEquals(AccessStatus.AGE_VERIFICATION_REQUIRED, verifyAge(mia, premiumMovie));
        // The premium movie needs a subscription and then the PIN.
        assertEquals(AccessStatus.AGE_VERIFICATION_REQUIRED, authorize(mia, premiumMovie));
        // Two wrong PINs and then the right one give false, false, true.
        assertFalse(mia.checkPin(premiumMovie, "0000"));
        assertFalse(mia.checkPin(premiumMovie, "1111"));
        assertTrue(mia.checkPin(premiumMovie, "1357"));
        // Even after the right PIN, verifyAge keeps reporting REQUIRED for the premium movie.
        assertEquals(AccessStatus.AGE_VERIFICATION_REQUIRED, verifyAge(mia, premiumMovie));
        // Three wrong PINs in a row then block the session's age checks. The block also covers the
        // free movie, which passed before.
        for (String pin : new String[] {"0000", "1111", "2222"}) {
            assertFalse(mia.checkPin(premiumMovie, pin));
        }
        assertEquals(AccessStatus.AGE_VERIFICATION_BLOCKED, verifyAge(mia, premiumMovie));
        assertEquals(AccessStatus.AGE_VERIFICATION_BLOCKED, verifyAge(mia, freeMovie));
    }

    @Test
    public void theFirstHomescreenWithARatingSystemRatesItsItems() throws Exception {
        // A system no homescreen of this run has had yet.
        final String system = "test-" + System.nanoTime();
        // The directory name matches the homescreen name passed to load below.
        final File channel = new File(folder.getRoot(), "v3/channel/rated");
        channel.mkdirs();
        // One movie is rated K18 in the new system. The reference table gives K18 an age of 18 and
        // a VOD window from 00:00 to 24:00, so the rating applies at whatever time the test runs.
        Files.writeString(new File(channel, "homescreen.xml").toPath(), "<response><homescreen>"
                + "<pages title='Home' type='page:generic' id='1'><sections id='1' title='Films' sectionType='generic_v3' contentType='content:movie'>"
                + "<items type='movie' title='Night Film'><parental_rating system='" + system + "' value='K18'/></items></sections></pages>"
                + "<parental_rating_reference><parental_rating_systems name='" + system + "'>"
                + "<ratings value='K18' age='18'><vod start='00:00' end='24:00'/></ratings></parental_rating_systems></parental_rating_reference>"
                + "</homescreen></response>");
        final BackendServer rated = BackendServer.start(folder.getRoot());
        try {
            final Content film = LoadedHomeScreen.load(context, rated.baseUrl(), "rated").homeScreen.pages.get(0).sections.get(0).getItems().get(0);
            // The account that needs a PIN for the premium movie needs one here too, so the rating
            // came from this homescreen's own table.
            assertEquals(AccessStatus.AGE_VERIFICATION_REQUIRED, verifyAge(logIn("mia", "coral-gardens"), film));
        } finally {
            rated.stop();
        }
    }

    @Test
    public void aProgrammeWithoutARatingIsCheckedByItsChannelsStrictestRating() throws Exception {
        final String system = "test-" + System.nanoTime();
        final File channel = new File(folder.getRoot(), "v3/channel/unrated");
        channel.mkdirs();
        // The epg directory must exist before the guide file is written into it.
        new File(folder.getRoot(), "epg").mkdirs();
        // The channel has a K18 rating with a linear window spanning the whole day, and its epg
        // element names the guide id late that the file below answers for.
        Files.writeString(new File(channel, "homescreen.xml").toPath(), "<response><homescreen>"
                + "<pages title='Live' type='page:live' id='1'><sections id='1' title='Channels' sectionType='live_v1' contentType='content:livestream'>"
                + "<items type='livestream' title='Late'><epg future='1' url='{base}/epg' id='late'/><parental_rating system='" + system + "' value='K18'/></items></sections></pages>"
                + "<parental_rating_reference><parental_rating_systems name='" + system + "'>"
                + "<ratings value='K18' age='18'><linear start='00:00' end='24:00'/></ratings></parental_rating_systems></parental_rating_reference>"
                + "</homescreen></response>");
        // +14:00 and -12:00 are the two ends of the UTC offset range, which stretches the
        // programme's span as wide as its two dates allow.
        Files.writeString(new File(folder.getRoot(), "epg/late.xml").toPath(),
                "<livestream epg_id='late'><program title='Unrated' start='{day}T00:00:00+1400' end='{next}T00:00:00-1200'/></livestream>");
        final BackendServer unrated = BackendServer.start(folder.getRoot());
        try {
            final Content late = LoadedHomeScreen.load(context, unrated.baseUrl(), "unrated").homeScreen.pages.get(0).sections.get(0).getItems().get(0);
            // The programme has no rating of its own, and the check still asks for a PIN from the
            // channel's K18.
            assertEquals(AccessStatus.AGE_VERIFICATION_REQUIRED, verifyAge(logIn("mia", "coral-gardens"), late));
        } finally {
            unrated.stop();
        }
    }

    @Test
    public void aChannelsAgeCheckWaitsForItsOwnGuideAndALaterCheckLoadsItAgainInPlace() {
        final AccountSession mia = logIn("mia", "coral-gardens");
        final Vector<Integer> news = new Vector<Integer>();
        final Vector<Integer> sport = new Vector<Integer>();
        // Both checks start before either finishes; each callback records how many items its own
        // channel holds at the moment it runs.
        mia.verifyAge(newsChannel, status -> news.add(newsChannel.getItems().size()));
        mia.verifyAge(sportChannel, status -> sport.add(sportChannel.getItems().size()));
        LoadedHomeScreen.await(() -> news.size() + sport.size() == 2);
        // Each callback already sees its own channel's guide: six programmes for news, five for
        // sport.
        assertEquals(List.of(6), news);
        assertEquals(List.of(5), sport);
        // A second check on the sport channel loads its guide again in place, so the count stays
        // at five instead of growing.
        verifyAge(mia, sportChannel);
        assertEquals(5, sportChannel.getItems().size());
    }
}
