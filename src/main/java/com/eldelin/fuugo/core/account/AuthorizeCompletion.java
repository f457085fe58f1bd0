package com.eldelin.fuugo.core.account;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.StatusListener;

/**
 * Ends an authorization after its age check: a passed check reports the access status, any other
 * result reports the age status instead.
 */
final class AuthorizeCompletion implements AgeVerificationCallback {
	final AccountSession session;
	final AccessStatus status;
	final StatusListener listener;

	AuthorizeCompletion(AccountSession session, AccessStatus status, StatusListener listener) {
		this.session = session;
		this.status = status;
		this.listener = listener;
	}

	@Override
	public final void onResult(AccessStatus ageStatus) {
		listener.onStatus(ageStatus == AccessStatus.AGE_VERIFICATION_PASS ? status : ageStatus);
	}
}
