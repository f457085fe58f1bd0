package com.eldelin.fuugo.access.authorization;

/**
 * Asks an authorizer for access to one resource, with the value that proves the request.
 */
public final class AuthorizationRequest {
	public final String resourceId;
	public final String value;

	public AuthorizationRequest(final String resourceId, final String value) {
		this.resourceId = resourceId;
		this.value = value;
	}

	@Override
	public String toString() {
		return "AuthorizationRequest@" + resourceId;
	}
}
