/*
 * Drives SubscriptionService against a local BackendServer the way the login screen does: request
 * a session id, post the login form with it, then verify the user through the session URL. Setup
 * gives each test a paywall UserAccount whose LoginKey has made a Parcel round trip, and Result
 * collects whichever callback fires. The static helpers logInAtPaywall, logIn and verify are also
 * used by other tests to log users in. The tests check the verified session and its stored token,
 * and the error codes for a wrong password, a token the server no longer knows, an unknown call
 * and an unreachable path.
 */
package com.eldelin.fuugo.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import backend.BackendServer;

import com.eldelin.fuugo.homescreen.LoadedHomeScreen;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.http.BaseQuery;
import com.eldelin.fuugo.utils.http.PostQuery;

import java.util.Vector;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private UserAccount account;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        account = new UserAccount();
        account.authType = AuthType.PAYWALL;
        // The key travels to the login screen as an intent extra.
        final Parcel parcel = Parcel.obtain();
        // Writing leaves the parcel's position at its end; setDataPosition(0) rewinds it so the
        // LoginKey constructor reads what was just written.
        account.createLoginKey(context, server.baseUrl() + "/csm").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        account.loginKey = new LoginKey(parcel);
        account.session = new AccountSession(context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The answer a callback was given.
     */
    static final class Result implements ErrorCallback, LoginResultListener {
        String session;
        Error error;
        /**
         * Every callback sets done after storing its value, so callers wait on done and then read
         * session or error; the no-argument onSuccess leaves both null.
         */
        boolean done;

        @Override public void onSuccess(String session) { this.session = session; done = true; }
        @Override public void onSuccess() { done = true; }
        @Override public void onError(Error error) { this.error = error; done = true; }
    }

    /**
     * Gives the account a paywall at the account server's replacement, and logs the user in.
     */
    public static void logInAtPaywall(Context context, UserAccount account, String serverUrl, String username, String password) {
        // Auth type, key and session are all replaced, so each call starts a new login on the
        // given account.
        account.authType = AuthType.PAYWALL;
        account.loginKey = account.createLoginKey(context, serverUrl + "/csm");
        account.session = new AccountSession(context);
        assertEquals(null, logIn(context, account, username, password).error);
    }

    /**
     * Logs in as the login screen does: a session, the login form, then the user of the session.
     */
    static Result logIn(Context context, UserAccount account, String username, String password) {
        // Step one asks for a session id, which the form below has to carry.
        final Result session = new Result();
        new SubscriptionService().requestSession(account.loginKey, session);
        LoadedHomeScreen.await(() -> session.done);
        // The form goes to the key's login path. Its JSON answer must contain status ok even for a
        // wrong password, since the refusal only shows up in the verification at the end.
        final PostQuery query = new PostQuery(account.loginKey.loginPath);
        query.addParam("username", username);
        query.addParam("password", password);
        query.addParam("session_id", session.session);
        query.addParam("device_id", "test-device");
        query.addParam("session_name", "robolectric");
        query.addParam("v", SubscriptionService.getApiVersion() + "");
        query.addParam("json", "true");
        final BaseQuery[] answered = new BaseQuery[1];
        // The listener stores the finished query; waiting for a non-null slot guards the read of
        // its response body.
        query.executeAsync((request, success) -> answered[0] = request);
        LoadedHomeScreen.await(() -> answered[0] != null);
        // The response body is also the failure message, so a failing run shows what the server
        // said.
        assertTrue(answered[0].responseBody, answered[0].responseBody.contains("\"status\":\"ok\""));
        // The session URL is built from the key and the session id with no extra parameters, and
        // the verification result is what the caller gets.
        return verify(context, account, SubscriptionService.buildSessionUrl(account.loginKey, session.session, new Vector<NameValuePair>()));
    }

    static Result verify(Context context, UserAccount account, String url) {
        final Result verified = new Result();
        // The flag is set before the call; a successful verification clears it and a refused one
        // leaves it set, as the tests assert.
        account.verificationPending = true;
        new SubscriptionService().verifyUser(context, account, url, verified);
        LoadedHomeScreen.await(() -> verified.done);
        return verified;
    }

    @Test
    public void loginVerifiesTheUserWithHisSubscriptionsAndTheTokenVerifiesHimAgain() {
        final Result result = logIn(context, account, "anna", "northern-lights");

        assertEquals(null, result.error);
        assertFalse(account.verificationPending);
        assertTrue(account.session.isAuthenticated());
        assertEquals("anna", account.session.getUsername());
        assertEquals(900000, account.session.getUpdateInterval());
        final Vector<ProductData> products = account.session.getProductData2();
        assertEquals(1, products.size());
        assertEquals("premium_monthly", products.get(0).sku);
        assertTrue(products.get(0).active);

        // The next start reads the stored token and verifies with it.
        account.session = new AccountSession(context);
        // A newly built session stands for the next start and finds the token the login stored.
        assertTrue(account.session.hasAuthToken());
        assertEquals(null, verify(context, account, SubscriptionService.buildAuthUrl(account, new Vector<NameValuePair>())).error);
        assertEquals("anna", account.session.getUsername());
        assertTrue(account.session.isAuthenticated());
    }

    @Test
    public void refusedOrFailedVerificationReportsItsError() throws Exception {
        final Result wrongPassword = logIn(context, account, "anna", "southern-lights");
        assertEquals(1001, wrongPassword.error.data);
        assertFalse(account.session.isAuthenticated());
        assertFalse(account.session.hasAuthToken());
        assertTrue(account.verificationPending);

        // A token the server no longer knows is refused and forgotten.
        logIn(context, account, "anna", "northern-lights");
        // After the restart the key is rebuilt from the new server's base URL, so the stored token
        // goes to a server that did not issue it.
        server.stop();
        server = BackendServer.start();
        account.loginKey = account.createLoginKey(context, server.baseUrl() + "/csm");
        assertEquals(1001, verify(context, account, SubscriptionService.buildAuthUrl(account, new Vector<NameValuePair>())).error.data);
        // The refusal also removes the stored token, as a newly built session shows.
        assertFalse(new AccountSession(context).hasAuthToken());

        // An unknown call path on the account server fails verification with a code of its own.
        assertEquals(1000, verify(context, account, server.baseUrl() + "/csm/no_such_call").error.data);
        final Result session = new Result();
        // A key whose base path leads to no account service fails already at the session request.
        new SubscriptionService().requestSession(account.createLoginKey(context, server.baseUrl() + "/nowhere"), session);
        LoadedHomeScreen.await(() -> session.done);
        assertEquals(1002, session.error.data);
    }
}
