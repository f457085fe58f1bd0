package com.eldelin.fuugo.social.api.auth;

import com.eldelin.fuugo.coremobile.ui.player.tv.CommentCounterListener;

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

	/**
	 * Fetches the comments on the content with the given id and hands them to the listener.
	 */
	void fetchComments(CommentCounterListener listener, String contentId);
}
