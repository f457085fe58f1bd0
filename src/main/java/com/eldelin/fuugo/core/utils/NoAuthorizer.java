package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.Authorizer;
import com.eldelin.fuugo.access.api.StatusListener;

/**
 * The authorizer of an app without access control: every item is free.
 */
public final class NoAuthorizer implements Authorizer {

	@Override
	public final void authorize(final Object item, final StatusListener listener) {
		listener.onStatus(AccessStatus.FREE);
	}
}
