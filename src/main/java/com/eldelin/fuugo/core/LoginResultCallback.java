/*
 * Completes the login after SubscriptionService has verified the user: success returns RESULT_OK
 * to the caller, and failure ends the activity through showErrorAndFinish.
 */
package com.eldelin.fuugo.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.eldelin.fuugo.core.account.ErrorCallback;
import com.eldelin.fuugo.utils.Error;

/**
 * Callback for the user verification that follows a successful login.
 */
final class LoginResultCallback implements ErrorCallback {

    final NativeLoginActivity activity;
    
    LoginResultCallback(final NativeLoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onSuccess() {
        
        Intent response = new Intent();
        
        // Pass the roundtrip address back to the caller, if one was given.
        if(activity.getIntent().hasExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip")) {
            // The roundtrip address is copied from the starting intent into the result, so the
            // caller gets back the same parcelable it passed in.
            response.putExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip", (Parcelable)activity.getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address.roundtrip"));
        }

        activity.setResult(Activity.RESULT_OK, response);
        activity.finish();
    }

    @Override
    public final void onError(final Error error) {
        // showErrorAndFinish wraps these values in an Error with code 3009 and returns
        // RESULT_CANCELED.
        activity.showErrorAndFinish("Failed to create user", error.message, error.details);
    }
}
