/*
 * Answers every age question without a check. Both verifyAge forms report AGE_VERIFICATION_PASS to
 * the callback at once, on the calling thread, and the time offset is ignored.
 */
package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.core.account.AgeGate;
import com.eldelin.fuugo.core.account.AgeVerificationCallback;
import com.eldelin.fuugo.model.content.Content;

/**
 * The age gate without an account: age verification is off, every item passes and no PIN exists.
 */
public final class DefaultAgeGate implements AgeGate {

	@Override
	public final boolean isAgeVerificationEnabled() {
		return false;
	}

	@Override
	public final void verifyAge(final Content content, final AgeVerificationCallback callback) {
		callback.onResult(AccessStatus.AGE_VERIFICATION_PASS);
	}

	@Override
	public final void verifyAge(final Content content, final int timeOffset, final AgeVerificationCallback callback) {
		callback.onResult(AccessStatus.AGE_VERIFICATION_PASS);
	}

	@Override
	public final boolean checkPin(final Content content, final String pin) {
		// Returns false for any PIN, null or empty included, since no PIN exists.
		return false;
	}
}
