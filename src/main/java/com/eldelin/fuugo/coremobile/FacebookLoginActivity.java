package com.eldelin.fuugo.coremobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.account.LoginKey;
import com.eldelin.fuugo.core.account.SubscriptionService;
import com.eldelin.fuugo.core.ui.dialog.ErrorDialog;
import com.eldelin.fuugo.utils.Error;

/**
 * Login with Facebook through the account server, in a web view. A session is asked for and its
 * Facebook login page opened; once that page comes back from the sign-in, the login success page
 * follows, and then the user of the session is verified.
 *
 * Expected input: com.eldelin.fuugo.core.extras.id.login.key ({@link LoginKey}).
 */
public class FacebookLoginActivity extends FragmentActivity {

    LoginKey loginConfig;
    WebView webView;
    View progressView;
    /**
     * Set once the Facebook login page has come back, so it is handled only once.
     */
    boolean loginHandled = false;
    /**
     * The session id the account server gave, null until then.
     */
    String loginResult = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_webview);
        webView = (WebView) findViewById(ViewIds.webview);
        progressView = findViewById(ViewIds.progress_wheel);

        loginConfig = (LoginKey) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.login.key");
        new SubscriptionService().requestSession(loginConfig, new FacebookLoginCallback(this));
    }

    final boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    final void showLoginErrorDialog(String title, String message, String details) {
        ErrorDialog.forError(new Error(title, message, details, 0))
                .show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.error.dialog");
    }

    /**
     * Verifies the user of the session; the result finishes the login or shows its error.
     */
    final void completeLogin(String url, String sessionId) {
        new StringBuilder("completeLogin() - ").append(url);
        final CoreApplication app = (CoreApplication) getApplication();
        final String sessionUrl = SubscriptionService.buildSessionUrl(loginConfig, sessionId, app.getAuthParams());
        new SubscriptionService().verifyUser(this, app.userState, sessionUrl, new FacebookLoginUserCallback(this));
    }

    /**
     * The session has come: its Facebook login page opens, and the login success page waits for it.
     */
    static void onLoginToken(FacebookLoginActivity activity, String sessionId) {
        activity.loginResult = sessionId;
        activity.webView.setWebViewClient(new FacebookLoginWebViewClient(activity,
                activity.loginConfig.loginSuccessPath + "?session_id=" + sessionId));
        final CoreApplication app = (CoreApplication) activity.getApplication();
        loadPage(activity, SubscriptionService.buildFacebookLoginUrl(activity, activity.loginConfig, sessionId, "", app.getAuthParams()));
    }

    /**
     * The account server answered without a session, so there is nothing to log in with.
     */
    static void onLoginDone(FacebookLoginActivity activity) {
        activity.setResult(RESULT_CANCELED, new Intent());
        activity.finish();
    }

    static void onUserCreated(FacebookLoginActivity activity) {
        activity.setResult(RESULT_OK, new Intent());
        activity.finish();
    }

    static void finishLogin(FacebookLoginActivity activity) {
        activity.loginHandled = true;
    }

    static void loadPage(FacebookLoginActivity activity, String url) {
        activity.progressView.setVisibility(View.VISIBLE);
        activity.webView.loadUrl(url);
    }
}
