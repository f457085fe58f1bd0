package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.account.LoginResultListener;
import com.eldelin.fuugo.utils.Error;

/**
 * Each result is dropped once the activity is no longer active, so no navigation or dialog runs on
 * a screen that has gone away.
 */
final class FacebookLoginCallback implements LoginResultListener {

    private final FacebookLoginActivity activity;

    FacebookLoginCallback(final FacebookLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoginSuccess(String token) {
        if (activity.isActive()) {
            FacebookLoginActivity.onLoginToken(activity, token);
        }
    }

    @Override
    public final void onLoginComplete() {
        if (activity.isActive()) {
            FacebookLoginActivity.onLoginDone(activity);
        }
    }

    @Override
    public final void onLoginError(Error error) {
        if (activity.isActive()) {
            activity.showLoginErrorDialog("ERROR", "ERROR", "");
        }
    }




}
