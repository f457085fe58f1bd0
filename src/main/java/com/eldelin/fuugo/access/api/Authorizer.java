package com.eldelin.fuugo.access.api;

/**
 * Decides whether an item may be played and reports the AccessStatus to the listener.
 */
public interface Authorizer {
	void authorize(Object item, StatusListener listener);
}
