package com.eldelin.fuugo.core;

import com.eldelin.fuugo.player.api.PlayerCore;
import com.eldelin.fuugo.player.api.PlayerEventListener;

/**
 * Runnable that passes a player state change on to a listener.
 */
final class SessionNotifyRunnable implements Runnable {

    final CoreApplication app;

    final PlayerEventListener listener;
    final PlayerCore session;
    
    SessionNotifyRunnable(final CoreApplication app, final PlayerEventListener listener, final PlayerCore session) {
        this.app = app;
        this.listener = listener;
        this.session = session;
    }
    
    /**
     * Notify the listener of the session, with the auth id unchanged. 
     */
    @Override
    public final void run() {
        // Always passes false. A SessionStartedListener triggered this way stores authIdChanged as
        // false before refreshing.
        listener.onPlayerStateChanged(session, false);
    }

}
