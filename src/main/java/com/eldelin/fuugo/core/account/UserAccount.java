package com.eldelin.fuugo.core.account;

import android.content.Context;

/**
 * The user's access set-up: the access type, the account server's login key and the session that
 * holds the logged-in user.
 */
public final class UserAccount {
	public AuthType authType = AuthType.NONE;
	public LoginKey loginKey = null;
	public AccountSession session = null;
	public boolean verificationPending = false;
	public boolean authIdChanged = false;

	public boolean hasAccount() {
		return session != null;
	}

	public LoginKey createLoginKey(Context context, String url) {
		return LoginKey.create(context, url);
	}
}
