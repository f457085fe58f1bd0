package com.eldelin.fuugo.core.account;

import android.content.SharedPreferences;

/**
 * The account server's playback tracker: who watches on which device, and how often the tracker
 * data is sent. There is one instance; it exists from the first getInstance() on.
 */
public final class AuthManager {

	private static AuthManager instance = null;

	public String deviceModel = null;
	public String userId = null;
	public String customerId = null;
	public String trackingId = null;
	public String sessionToken = null;
	public int interval = 60000;
	public SharedPreferences preferences = null;
	/**
	 * The stream being watched, reported by the player while its position moves.
	 */
	public String playbackUrl = null;
	private int trackerData = 0;

	public static synchronized AuthManager getInstance() {
		if (instance == null) {
			instance = new AuthManager();
		}
		return instance;
	}

	public static synchronized boolean isTrackerAvailable() {
		return instance != null;
	}

	/**
	 * True once the tracker has a user.
	 */
	public static synchronized boolean isLoggedIn() {
		return instance != null && instance.userId != null;
	}

	@Override
	public String toString() {
		return "AuthManager@userId=" + userId + ", device=" + deviceModel + ", interval=" + interval + ", data=" + trackerData;
	}

	public void setTrackerData(final int data) {
		trackerData = data;
	}

	/**
	 * Ends the tracker's session; the next refresh starts a new one.
	 */
	public void release() {
		sessionToken = null;
		playbackUrl = null;
	}

	public void setCredentials(final String userId) {
		this.userId = userId;
	}

	/**
	 * Starts a new tracker session for the current user and tells the listener.
	 */
	public void refresh(final SessionListener listener) {
		sessionToken = null;
		listener.onSessionStarted();
	}

	public void reportPlayback(final String url) {
		playbackUrl = url;
	}
}
