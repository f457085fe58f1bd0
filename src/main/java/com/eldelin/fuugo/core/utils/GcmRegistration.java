package com.eldelin.fuugo.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.eldelin.fuugo.core.account.LoginKey;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * One registration of this device for push messages: the sender's token, the account server's
 * key and the registration id that GCM gives.
 */
public final class GcmRegistration {
	public String token;
	public Context context;
	public LoginKey loginKey;
	public GoogleCloudMessaging gcm;
	public String registrationId;

	/**
	 * Push messages need Google Play services on the device.
	 */
	public static boolean checkPlayServices(final Activity activity) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
	}

	/**
	 * The app's version code; a registration id belongs to the version that got it.
	 */
	public static int getAppVersion(final Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
