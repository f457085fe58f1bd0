/*
 * Reacts to a user update request. Success always broadcasts that authorization needs updating.
 * When AuthManager reports a login, it also copies the session token and username from the user
 * state into AuthManager and broadcasts a trial check request. Failure sends nothing.
 */
package com.eldelin.fuugo.core;

import android.content.Intent;

import com.eldelin.fuugo.core.account.AuthManager;
import com.eldelin.fuugo.core.account.ErrorCallback;
import com.eldelin.fuugo.utils.Error;

final class UserCreateCallback implements ErrorCallback {

    final CoreApplication app;
    
    UserCreateCallback(CoreApplication app) {
        this.app = app;
    }
    
    @Override
    public final void onSuccess() {
        app.sendBroadcast(new Intent("com.eldelin.fuugo.core.app.event.authorization.update.required"));

        //When logged in, pass the current credentials on and ask for a trial check.
        if(AuthManager.isLoggedIn()) {
            // Token and credentials are set before the trial-check broadcast goes out.
            AuthManager.getInstance().sessionToken = app.userState.session.getAuthToken();
            AuthManager.getInstance().setCredentials(app.userState.session.getUsername());
            Intent intent = new Intent("com.eldelin.fuugo.core.app.event.trial.check.required");
            app.sendBroadcast(intent);
        }
    }
    
    @Override
    public final void onError(final Error error) {
        new StringBuilder("onError() - updateUser() failed to create user:").append(error);
    }
}
