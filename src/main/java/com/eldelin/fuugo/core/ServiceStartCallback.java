package com.eldelin.fuugo.core;

import com.eldelin.fuugo.core.account.SessionListener;

/**
 * Listener that starts the content engine when the session starts.
 */
final class ServiceStartCallback implements SessionListener {

    final CoreApplication app;
    
    ServiceStartCallback(CoreApplication app) {
        this.app = app;
    }
    
    @Override
    public final void onSessionStarted() {

        CoreApplication app = this.app;
        // contentEngine must already be set when the session starts, or this throws.
        app.contentEngine.start();
    }
}
