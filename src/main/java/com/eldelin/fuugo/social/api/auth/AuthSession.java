package com.eldelin.fuugo.social.api.auth;

import android.content.Context;

/**
 * A signed-in session with a social provider (CoreApplication.getSocialProvider).
 */
public interface AuthSession {
	String getId();

	String getProviderName();

	void attach(Context context);

	boolean isAuthenticated();

	/**
	 * 1 while the session waits for the user's PIN authentication.
	 */
	int getState();

	void start(LoginListener listener);

	void submitPin(LoginResult challenge, String pin, LoginListener listener);

	String getToken();
}
