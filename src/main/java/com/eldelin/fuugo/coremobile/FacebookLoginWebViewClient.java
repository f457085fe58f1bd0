/*
 * WebView client that drives the Facebook login page. It keeps every navigation inside the same
 * WebView, checks each finished page URL against the login and success paths from the activity's
 * login config, and cancels pages with certificate errors.
 */
package com.eldelin.fuugo.coremobile;

import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FacebookLoginWebViewClient extends WebViewClient {

    private final FacebookLoginActivity activity;
    /**
     * This is the URL given at construction. Each callback's own url parameter shadows it, so
     * this.url is the one reloaded after login and passed to completeLogin.
     */
    private final String url;

    FacebookLoginWebViewClient(final FacebookLoginActivity activity, final String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        new StringBuilder("onPageFinished() - loaded url: ").append(url)
                .append("  ").append(activity.loginHandled);
        // The progress view is hidden on every finished page, whatever the URL.
        activity.progressView.setVisibility(View.GONE);

        // Reaching the Facebook login path while loginHandled is false first finishes the login
        // and then reloads the construction URL. If loginHandled is true, a URL on that path falls
        // through to the success check.
        if (!activity.loginHandled &&
                url.startsWith(activity.loginConfig.facebookLoginPath)) {
            FacebookLoginActivity.finishLogin(activity);
            FacebookLoginActivity.loadPage(activity, this.url);
        } else if (url.startsWith(activity.loginConfig.loginSuccessPath)) {
            // The success path completes the login only if a login result already exists.
            if (activity.loginResult != null) {
                activity.completeLogin(this.url, activity.loginResult);
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        new StringBuilder("onReceivedError() - error code: ").append(errorCode)
                .append(", ").append(description).append(", url: ").append(failingUrl);
    }

    @Override
    public final void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        new StringBuilder("onReceivedLoginRequest() - realm: ").append(realm)
                .append(", account: ").append(account)
                .append(", args: ").append(args);
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        new StringBuilder("onFormResubmission() ").append(dontResend).append(", ").append(resend);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // After the super call, cancel stops loading the page whose certificate failed.
        super.onReceivedSslError(view, handler, error);
        new StringBuilder("onReceivedSslError() - ERROR - ").append(error);
        handler.cancel();
    }
}
