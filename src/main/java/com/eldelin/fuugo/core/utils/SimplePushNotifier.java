package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.core.account.AccountInfoProvider;
import com.eldelin.fuugo.core.account.SimplePushMessage;

/**
 * Without an account there are no messages for any item.
 */
public final class SimplePushNotifier implements AccountInfoProvider {

	@Override
	public final boolean hasMessage(final Object item) {
		return false;
	}

	@Override
	public final SimplePushMessage getMessage(final Object item) {
		return new SimplePushMessage();
	}
}
