/*
 * Runnable that calls CoreApplication.onVideoFrontEndsStarted for the application it was built
 * with, which is the same step SessionStartedListener takes.
 */
package com.eldelin.fuugo.core;

/**
 * Runnable that refreshes the application's authorization.
 */
final class SessionRefreshRunnable implements Runnable {

    final CoreApplication app;
    
    SessionRefreshRunnable(final CoreApplication app) {
        this.app = app;
    }
    
    @Override
    public final void run() {
        CoreApplication.onVideoFrontEndsStarted(app);
    }
}
