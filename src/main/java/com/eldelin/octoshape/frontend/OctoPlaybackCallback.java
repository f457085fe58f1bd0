/*
 * Bridges the app's playback lifecycle to the SDK's player control: onPlay reports a stream start
 * and onPause a stream stop. One instance is made per resolved URL in
 * OctoResolveCallback.onNewLiveUrl, which passes it to every active host.
 */
package com.eldelin.octoshape.frontend;

import app.stream.api.PlayerControl;

import com.eldelin.fuugo.player.api.PlayerLifecycle;

final class OctoPlaybackCallback implements PlayerLifecycle {

	final OctoResolveCallback parent;
	final PlayerControl feCallback;
	
	OctoPlaybackCallback(OctoResolveCallback parent, PlayerControl callback) {
		this.parent = parent;
		this.feCallback = callback;
	}	
	
	@Override
	public final void onPlay() {
    	new StringBuilder() .append("onMediaPlaybackStarted() - ").append(parent.video);
    	feCallback.eventStreamStart();
	}
	
	@Override
	public final void onPause() {
    	new StringBuilder() .append("onMediaPlaybackCompleted() - ").append(parent.video);
    	feCallback.eventStreamStop();
	}
}
