package com.eldelin.fuugo.core.account;

/**
 * Messages the account server attaches to the subscriptions of an item.
 */
public interface AccountInfoProvider {
	boolean hasMessage(Object item);

	SimplePushMessage getMessage(Object item);
}
