package com.eldelin.fuugo.social.api.auth;

/**
 * Hears how a step of a provider's sign-in ended: the start hears it with the PIN challenge, the
 * PIN's submission without.
 */
public interface LoginListener {
	void onLoginComplete(boolean success, LoginResult result);

	void onLoginComplete(boolean success);
}
