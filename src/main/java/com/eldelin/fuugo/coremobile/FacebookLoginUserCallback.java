/*
 * Reports the outcome of creating a user to the login screen: success continues through
 * onUserCreated, and failure shows an error dialog.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.account.ErrorCallback;
import com.eldelin.fuugo.utils.Error;

final class FacebookLoginUserCallback implements ErrorCallback {

    private final FacebookLoginActivity activity;

    FacebookLoginUserCallback(final FacebookLoginActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onSuccess() {
        FacebookLoginActivity.onUserCreated(activity);
    }

    @Override
    public final void onError(Error error) {
        // error must be non-null, as its message and details fill the dialog.
        activity.showLoginErrorDialog("Failed to create user", error.message, error.details);
    }
}
