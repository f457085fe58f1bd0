/*
 * Player event listener that stops the application's content engine when onPlayerReady fires;
 * state changes are ignored.
 */
package com.eldelin.fuugo.core;

import com.eldelin.fuugo.player.api.PlayerCore;
import com.eldelin.fuugo.player.api.PlayerEventListener;

/**
 * Listener that stops the content engine when the player session stops.   
 */
final class SessionStoppedListener implements PlayerEventListener {

    final CoreApplication app;
    
    SessionStoppedListener(CoreApplication app) {
        this.app = app;
    }
    
    @Override
    public final void onPlayerStateChanged(final PlayerCore session, final boolean authIdChanged) {
    }
    
    @Override
    public final void onPlayerReady(final PlayerCore session) {

        StringBuilder sb = new StringBuilder();
        sb.append("onStopped() - ");
        sb.append(session);
        
        CoreApplication app = this.app;
        app.contentEngine.stop();
    }
}
