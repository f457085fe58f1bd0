package com.eldelin.fuugo.core;

import android.content.Intent;

import com.eldelin.fuugo.core.account.ErrorCallback;
import com.eldelin.fuugo.utils.Error;

/**
 * Callback listener that is invoked when user auth is done.  
 */
final class UserAuthCallback implements ErrorCallback {

    final CoreApplication app;
    
    UserAuthCallback(CoreApplication app) {
        this.app = app;
    }

    // User is authenticated: notify and load the home screen.
    @Override
    public final void onSuccess() {
        Intent intent1 = new Intent("com.eldelin.fuugo.core.app.event.setup.user.authenticated");
        app.sendBroadcast(intent1);
        // The authenticated broadcast goes out before the home screen starts loading.
        app.loadHomescreen();
    }
    
    @Override
    public final void onError(final Error error) {

        new StringBuilder("onError() -  failed to create user. Start over: ").append(error);
        
        Intent intent1 = new Intent("com.eldelin.fuugo.core.app.error.setup.user.authentication.failed");
        // The error goes under the fi.eldelin key, unlike the com.eldelin action names. Receivers must
        // read this exact key.
        intent1.putExtra("fi.eldelin.fuugo.extras.id.startup.error", error);
        app.sendBroadcast(intent1);        
    }

}
