package com.eldelin.fuugo.core.account;

import com.eldelin.fuugo.utils.Error;

/**
 * Result of a session request: the session id, a success without one, or an error.
 */
public interface LoginResultListener {
	void onSuccess(String session);

	void onSuccess();

	void onError(Error error);
}
