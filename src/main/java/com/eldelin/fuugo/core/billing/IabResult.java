package com.eldelin.fuugo.core.billing;

/**
 * The store's answer to one billing call: its response code (0 is success) and a message.
 */
public final class IabResult {
	public final int response;
	public final String message;

	public IabResult(final int response, final String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
