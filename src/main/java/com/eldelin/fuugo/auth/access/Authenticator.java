package com.eldelin.fuugo.auth.access;

import android.content.Context;

import com.eldelin.fuugo.access.api.Authorizer;

/**
 * A user logged in to the account server: the login response, the auth token and the intervals
 * the server asks for. It also decides access to content.
 */
public interface Authenticator extends Authorizer {
	boolean login(Context context, String jsonSource);

	boolean isAuthenticated();

	String getUsername();

	boolean hasAuthToken();

	void logout(Context context);

	String getAuthToken();

	int getCommitInterval();

	int getEventBufferSize();

	int getUpdateInterval();
}
