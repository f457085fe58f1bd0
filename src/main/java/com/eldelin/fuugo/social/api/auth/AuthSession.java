package com.eldelin.fuugo.social.api.auth;

import android.content.Context;

/**
 * A signed-in session with a social provider (CoreApplication.getSocialProvider).
 */
public interface AuthSession {
	String getId();

	String getProviderName();

	void attach(Context context);
}
