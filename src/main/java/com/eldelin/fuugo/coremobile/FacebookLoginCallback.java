/*
 * Login result listener for the Facebook login screen: a token result goes to onLoginToken, a
 * plain success goes to onLoginDone, and an error raises a login error dialog.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.account.LoginResultListener;
import com.eldelin.fuugo.utils.Error;

final class FacebookLoginCallback implements LoginResultListener {

    private final FacebookLoginActivity activity;

    FacebookLoginCallback(final FacebookLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String token) {
        // Every callback first checks that the activity is still active, so results that arrive
        // after that point are dropped.
        if (activity.isActive()) {
            FacebookLoginActivity.onLoginToken(activity, token);
        }
    }

    @Override
    public final void onSuccess() {
        if (activity.isActive()) {
            FacebookLoginActivity.onLoginDone(activity);
        }
    }

    @Override
    public final void onError(Error error) {
        if (activity.isActive()) {
            activity.showLoginErrorDialog("ERROR", "ERROR", "");
        }
    }




}
