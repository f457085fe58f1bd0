/*
 * Player event listener that acts only when app.allVideoFrontEndsStarted() returns true on a state
 * change. In that case it copies the auth-id flag into the user state and then calls
 * CoreApplication.onVideoFrontEndsStarted. onPlayerReady is ignored.
 */
package com.eldelin.fuugo.core;

import com.eldelin.fuugo.player.api.PlayerCore;
import com.eldelin.fuugo.player.api.PlayerEventListener;

/**
 * Listener that stores the auth id change and refreshes authorization once all video front ends
 * have started.
 */
final class SessionStartedListener implements PlayerEventListener {
    
    final CoreApplication app;
        
    SessionStartedListener(CoreApplication app) {
        this.app = app;
    }
    
    @Override
    public final void onPlayerStateChanged(final PlayerCore session, final boolean authIdChanged) {
        StringBuilder sb = new StringBuilder();
        sb.append("onStarted() - ");
        sb.append(session);
        sb.append(", auth id changed: ");
        sb.append(authIdChanged);
        
        if(app.allVideoFrontEndsStarted()) {

            StringBuilder sb2 = new StringBuilder();
            sb2.append("... credentials: ");
            sb2.append(session.getHeader());
            
            // The flag is set before the call below, so it is already in place when that step
            // runs.
            app.userState.authIdChanged = authIdChanged;
            CoreApplication.onVideoFrontEndsStarted(app);
        }
    }

    @Override
    public final void onPlayerReady(final PlayerCore session) {
    }
}
