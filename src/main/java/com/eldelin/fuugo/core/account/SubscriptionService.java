/*
 * Builds the request URLs for the login, signup, Facebook login, user-info and device-info
 * endpoints, and starts the asynchronous GET queries for the session, user verification and device
 * info. Each builder takes a base path from a LoginKey and adds the session id or the account's
 * auth token. It then adds the extra name-value pairs, the language and the API version held in
 * the static apiVersion. Replies go to SessionCallback, UserDataCallback or LogCallback, and
 * currentRequest tracks the latest verifyUser query so onComplete can detach its callback.
 */
package com.eldelin.fuugo.core.account;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;
import java.util.Vector;

import org.apache.http.NameValuePair;

import com.eldelin.fuugo.utils.CrashReporter;
import com.eldelin.fuugo.utils.CompletionListener;
import com.eldelin.fuugo.utils.http.BaseQuery;
import com.eldelin.fuugo.utils.http.GetQuery;

public final class SubscriptionService implements CompletionListener {
	/**
	 * Public and mutable; every builder reads it at call time, so a change affects only URLs built
	 * afterwards.
	 */
	public static int apiVersion = 2;

	private static SessionProvider sessionProvider = null;
	
	private BaseQuery currentRequest;
	
	public static int getApiVersion() {
		return apiVersion;
	}
	
	/**
	 * The device id is the ANDROID_ID secure setting and the device name is Build.MODEL;
	 * buildDeviceInfoUrl and buildFacebookLoginUrl add the same fields.
	 */
	public static String buildDeviceSessionUrl(Context context, LoginKey loginKey, String sessionId) {
		StringBuffer url = new StringBuffer();
		url.append(loginKey.loginFormPath);
		url.append("?session_id="); 
		url.append(sessionId);
		url.append("&device_id="); 
		url.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		url.append("&device_name="); 
		url.append(Build.MODEL);
		url.append("&v="); 
		url.append(apiVersion);
		appendLanguage(url);
		return url.toString();
	}
	
	public static String buildDeviceInfoUrl(Context context, LoginKey loginKey, String sessionId) {
		StringBuffer url = new StringBuffer();
		url.append(loginKey.signupPath);
		url.append("?session_id="); 
		url.append(sessionId);
		url.append("&device_id="); 
		url.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		url.append("&device_name="); 
		url.append(Build.MODEL);
		url.append("&v="); 
		url.append(apiVersion);
		appendLanguage(url);
		return url.toString();
	}
	
	/**
	 * Adds fb_login=1 and the token, then the caller's pairs, before the language.
	 */
	public static String buildFacebookLoginUrl(Context context, LoginKey loginKey, String sessionId, String fbToken, Vector<NameValuePair> params) {
		StringBuffer url = new StringBuffer();
		url.append(loginKey.facebookLoginPath);
		url.append("?session_id="); 
		url.append(sessionId);
		url.append("&device_id="); 
		url.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		url.append("&device_name="); 
		url.append(Build.MODEL);
		url.append("&v="); 
		url.append(apiVersion);
		url.append("&fb_login="); 
		url.append(1);
		url.append("&access_token="); 
		url.append(fbToken);
		appendParams(params, url);
		appendLanguage(url);
		return url.toString();
	}

	/**
	 * Sends the session id rather than an auth token, and appends json=true after the version.
	 */
	public static String buildSessionUrl(LoginKey loginKey, String sessionId, Vector<NameValuePair> params) {
		StringBuffer url = new StringBuffer();
		url.append(loginKey.userInfoPath);
		url.append("?session_id="); 
		url.append(sessionId);
		appendParams(params, url);
		appendLanguage(url);
		url.append("&v=");
		url.append(apiVersion);
		url.append("&json=");
		url.append(true);
		return url.toString();
	}
	
	/**
	 * Requires account.session to be set; its auth token takes the place of the session id used by
	 * buildSessionUrl.
	 */
	public final static String buildAuthUrl(UserAccount account, Vector<NameValuePair> params) {
		StringBuffer url = new StringBuffer();
		url.append(account.loginKey.userInfoPath);
		url.append("?auth_id=");
		url.append(account.session.getAuthToken());
		appendParams(params, url);
		appendLanguage(url);
		url.append("&v=");
		url.append(apiVersion);
		url.append("&json=");
		url.append(true);
		return url.toString();
	}
	/**
	 * Same as buildAuthUrl, but the base path comes from key instead of the account's own login
	 * key.
	 */
	public final static String buildAuthUrlWithKey(UserAccount account, LoginKey key, Vector<NameValuePair> params) {
		StringBuffer url = new StringBuffer();
		url.append(key.userInfoPath);
		url.append("?auth_id=");
		url.append(account.session.getAuthToken());
		appendParams(params, url);
		appendLanguage(url);
		url.append("&v=");
		url.append(apiVersion);
		url.append("&json=");
		url.append(true);
		return url.toString();
	}
	/**
	 * Each pair is prefixed with '&', so it must follow a query string already started with '?'.
	 * An empty vector adds nothing, and a null one throws NullPointerException.
	 */
	private static void appendParams(Vector<NameValuePair> params, StringBuffer url) {
		for (NameValuePair nvp : params) {
			url.append('&');
			url.append(nvp.getName());
			url.append('=');
			url.append(nvp.getValue());
		}
	}
	/**
	 * Uses the language code of the device's default locale, for example en.
	 */
	private static void appendLanguage(StringBuffer url) {
		url.append("&lang=");
		url.append(Locale.getDefault().getLanguage());
	}
	
	/**
	 * Takes the base path from a login key the account creates for sessionId, and, unlike the
	 * other auth builders, adds no lang parameter.
	 */
	public final static String buildAuthUrlForSession(Context context, UserAccount account, String sessionId, Vector<NameValuePair> params) {
		StringBuffer url = new StringBuffer();
		LoginKey key = account.createLoginKey(context, sessionId);
		
		url.append(key.userInfoPath);
		url.append("?auth_id=");
		url.append(account.session.getAuthToken());
		appendParams(params, url);
		url.append("&v=");
		url.append(apiVersion);
		url.append("&json=");
		url.append(true);
		
		return url.toString();
	}
	
	/**
	 * SessionCallback parses the reply and reports to listener.
	 */
	public final void requestSession(LoginKey loginKey, LoginResultListener listener) {
		String url = loginKey.sessionPath;
		new GetQuery(url).executeAsync(new SessionCallback(this, listener));
	}

	/**
	 * Replaces currentRequest, so onComplete can detach only the most recent verification.
	 */
	public final void verifyUser(Context context, UserAccount userAccount, String url, ErrorCallback listener) {
		currentRequest = new GetQuery(url);
		currentRequest.executeAsync(new UserDataCallback(this, context, userAccount, listener));		
	}
	
	/**
	 * Nulls the callback of the latest verifyUser query so its UserDataCallback is no longer
	 * attached; with no such query it does nothing.
	 */
	@Override
	public final void onComplete() {	
		if (currentRequest != null) {
			new StringBuilder("cancel() - ").append(currentRequest);
			currentRequest.callback = null;
		}
	}

	/**
	 * The device info comes from sessionProvider when one is set, otherwise from the crash
	 * reporter's device JSON. A null loginKey falls back to the account's own key for the path.
	 */
	public final void sendDeviceInfo(UserAccount account, LoginKey loginKey) {
		String deviceInfo;
		String url;
		
		if (sessionProvider != null) {
			String str = sessionProvider.getDeviceInfo();
			deviceInfo = str;
		} else {
			deviceInfo = CrashReporter.getInstance().getDeviceInfoJson().toString();
		}
		
		if (loginKey == null) {
			StringBuffer sb = new StringBuffer();
			sb.append(account.loginKey.updateDeviceInfoPath);
			sb.append("?auth_id=");
			sb.append(account.session.getAuthToken());
			sb.append("&device_info=");
			sb.append(deviceInfo);
			sb.append("&v=");
			sb.append(apiVersion);
			sb.append("&json=");
			sb.append(true);
			url = sb.toString();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(loginKey.updateDeviceInfoPath);
			sb.append("?auth_id=");
			sb.append(account.session.getAuthToken());
			sb.append("&device_info=");
			sb.append(deviceInfo);
			sb.append("&v=");
			sb.append(apiVersion);
			sb.append("&json=");
			sb.append(true);
			url = sb.toString();
		}
	
		// The reply is only turned into a status message by LogCallback.
		new GetQuery(url).executeAsync(new LogCallback(this));
	}

	/**
	 * The key the user was verified with becomes the account's login key.
	 */
	public final void rememberLoginKey(UserAccount account, LoginKey key) {
		account.loginKey = key;
	}
}
