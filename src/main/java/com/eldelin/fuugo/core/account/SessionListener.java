package com.eldelin.fuugo.core.account;

/**
 * Told when a tracker session has started.
 */
public interface SessionListener {
	void onSessionStarted();
}
