/*
 * Reports an operation's outcome: success, or an Error on failure.
 */
package com.eldelin.fuugo.core.account;

import com.eldelin.fuugo.utils.Error;

public interface ErrorCallback {
	void onSuccess();

	void onError(Error error);
}
