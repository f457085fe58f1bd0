package com.eldelin.fuugo.core.account;

/**
 * Supplies the device information sent to the account server.
 */
public interface SessionProvider {
	String getDeviceInfo();
}
