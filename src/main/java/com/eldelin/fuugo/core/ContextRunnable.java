package com.eldelin.fuugo.core;

/**
 * Runnable that only fetches the application context.
 */
final class ContextRunnable implements Runnable {
    
    /**
     * Application whose context run requests.
     */
    final CoreApplication app;
    ContextRunnable(final CoreApplication app) {
        this.app = app;
    }
    
    @Override
    public final void run() {

        app.getApplicationContext();
    }
    
}
