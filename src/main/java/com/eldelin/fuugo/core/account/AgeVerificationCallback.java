/*
 * Receives the AccessStatus that an age check ends with.
 */
package com.eldelin.fuugo.core.account;

import com.eldelin.fuugo.access.api.AccessStatus;

public interface AgeVerificationCallback {
	void onResult(AccessStatus status);
}
