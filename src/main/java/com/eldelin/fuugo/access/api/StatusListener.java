package com.eldelin.fuugo.access.api;

/**
 * Receives the result of an access decision.
 */
public interface StatusListener {
	void onStatus(AccessStatus status);
}
