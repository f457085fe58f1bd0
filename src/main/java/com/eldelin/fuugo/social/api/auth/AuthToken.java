/*
 * Read-only view of a token: value, provider, user id, expiry.
 */
package com.eldelin.fuugo.social.api.auth;

public interface AuthToken {
	public String getToken();
	public String getProvider();
	public String getUserId();
	public long getExpiresAt();
}
