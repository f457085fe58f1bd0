/*
 * Handles the result of user authentication during setup. Success broadcasts the authenticated
 * event and loads the home screen. Failure broadcasts the authentication-failed event carrying the
 * error.
 */
package com.eldelin.fuugo.core;

import android.content.Intent;

import com.eldelin.fuugo.core.account.ErrorCallback;
import com.eldelin.fuugo.utils.Error;

/**
 * Callback that is invoked when user authentication is finished.  
 */
final class UserAuthSetupCallback implements ErrorCallback {

    final CoreApplication app;
    
    UserAuthSetupCallback(CoreApplication app) {
        this.app = app;
    }
    
    /**
     * User is authenticated: notify and load the home screen.
     */
    @Override
    public final void onSuccess() {

        Intent intent1 = new Intent("com.eldelin.fuugo.core.app.event.setup.user.authenticated");
        app.sendBroadcast(intent1);
        // The authenticated event is sent before loadHomescreen is called.
        app.loadHomescreen();
        
    }
    
    @Override
    public final void onError(final Error error) {

        new StringBuilder("onError() -  failed to create user.").append(error);
        
        Intent intent1 = new Intent("com.eldelin.fuugo.core.app.error.setup.user.authentication.failed");
        // The error travels under the fi.eldelin startup error key, the same key used for home
        // screen load failures.
        intent1.putExtra("fi.eldelin.fuugo.extras.id.startup.error", error);
        app.sendBroadcast(intent1);        
    }
}
