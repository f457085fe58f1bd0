package com.eldelin.fuugo.adobe.pass;

import com.eldelin.fuugo.access.api.Authorizer;

/**
 * Adobe Pass access: gives the authorizer the application uses under AuthType.ADOBE_PASS.
 */
public interface AdobePassProvider {
	Authorizer getAuthorizer();

	boolean isAuthenticated();

	String getUserName();
}
