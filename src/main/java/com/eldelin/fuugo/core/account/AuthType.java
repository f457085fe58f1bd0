package com.eldelin.fuugo.core.account;

/**
 * How the app controls access to its content.
 */
public enum AuthType {
	NONE,
	LOGINWALL,
	PAYWALL,
	ADOBE_PASS,
	OCTOSHAPE_PAYWALL
}
