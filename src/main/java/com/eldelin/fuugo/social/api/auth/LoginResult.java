package com.eldelin.fuugo.social.api.auth;

/**
 * A provider's PIN challenge: the page that gives the user the PIN.
 */
public interface LoginResult {
	String getUrl();
}
