/*
 * Callback receiving a name and a vector of AuthToken values.
 */
package com.eldelin.fuugo.social.api.auth;

import java.util.Vector;

public interface TokenListener {
	public void onTokensReceived(String name, Vector<AuthToken> tokens);
}
