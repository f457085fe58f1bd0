/*
 * Runnable that tells a listener the front end is ready; addEventListener hands it to the SDK's
 * scheduling call once the system exists.
 */
package com.eldelin.octoshape.frontend;

import com.eldelin.fuugo.player.api.PlayerEventListener;

final class OctoDeferredStart implements Runnable {
	
	final OctoFrontEnd frontEnd;
	final PlayerEventListener callback;
	
	OctoDeferredStart(OctoFrontEnd frontEnd, PlayerEventListener callback) {
		this.frontEnd = frontEnd;
		this.callback = callback;
	}	
	
    @Override
    public final void run() {
    	callback.onPlayerReady(frontEnd);
    }
}
