/*
 * Receives the outcome of the login session request that NativeLoginActivity starts in onCreate,
 * and writes the result into that activity's fields or finishes it. Each method first checks
 * isActive(), so an activity that is finishing or destroyed is left untouched.
 */
package com.eldelin.fuugo.core;

import android.app.Activity;
import android.content.Intent;

import com.eldelin.fuugo.core.account.LoginResultListener;
import com.eldelin.fuugo.utils.Error;

/**
 * Callback for the login session request.
 */
final class LoginCallback implements LoginResultListener {
    
    final NativeLoginActivity activity;
    
    LoginCallback(final NativeLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Mutator method for the login service to pass back the session string.   
     */
    @Override
    public final void onSuccess(final String session) {
        if(activity.isActive()) {
            // The login button is disabled in onCreate and is enabled here together with storing
            // the session id, so credentials can be submitted with a session.
            activity.loginButton.setEnabled(true);
            activity.sessionId = session;
        }
    }

    @Override
    public final void onSuccess() {
        if(activity.isActive()) {
              // A success that carries no session string is treated as a malformed server reply:
              // the activity returns RESULT_CANCELED with error code 3008 under the login error
              // extra.
              Error error = new Error(
                      "Malformed response from the server",
                      3008);
              Intent intent = new Intent();
              intent.putExtra("com.eldelin.fuugo.core.LoginActivity.error.login", error);
              activity.setResult(Activity.RESULT_CANCELED, intent);
              activity.finish();
          }
    }

    /**
     * Session request failed: finish the login with a network error.
     */
    @Override
    public final void onError(final Error error) {
        if(activity.isActive()) {
            activity.showErrorAndFinish(
                    activity.getString(R.string.network_error),
                    activity.getString(R.string.no_internet_connection),
                    "");
        }
    }
}
