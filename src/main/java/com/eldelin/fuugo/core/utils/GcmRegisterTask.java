/*
 * Runs the blocking GCM register call off the main thread. It writes the new id and the current
 * version code to the gcm_prefs preferences, and also stores the id on the shared GcmRegistration.
 * Then onPostExecute, on the main thread, posts the id with the device's ANDROID_ID to the login
 * key's push path.
 */
package com.eldelin.fuugo.core.utils;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import com.eldelin.fuugo.core.account.LoggingCallback;
import com.eldelin.fuugo.core.account.SubscriptionService;
import com.eldelin.fuugo.utils.http.PostQuery;

import java.io.IOException;

/**
 * Registers the device with GCM in the background and keeps the registration id, with the app
 * version that got it, in the gcm_prefs preferences; then sends it to the account server's push path.
 */
public final class GcmRegisterTask extends AsyncTask<Void, Void, String> {
	final GcmRegistration registration;

	public GcmRegisterTask(final GcmRegistration registration) {
		this.registration = registration;
	}

	@Override
	protected String doInBackground(final Void... params) {
		try {
			registration.registrationId = registration.gcm.register(registration.token);
			final SharedPreferences.Editor editor = registration.context.getApplicationContext().getSharedPreferences("gcm_prefs", 0).edit();
			editor.putString("registration_id", registration.registrationId);
			editor.putInt("appVersion", GcmRegistration.getAppVersion(registration.context));
			editor.commit();
			return registration.registrationId;
		}
		catch (IOException e) {
			new StringBuilder("registerInBackground() - ERROR - ").append(e.getMessage());
			// Returning null on an IOException tells onPostExecute that registration failed, so
			// nothing is sent.
			return null;
		}
	}

	@Override
	protected void onPostExecute(final String registrationId) {
		// Without a login key nothing is sent, though the id stays saved in the preferences.
		if (registrationId != null && registration.loginKey != null) {
			final PostQuery query = new PostQuery(registration.loginKey.pushNotificationUpdatePath);
			query.addParam("registration_id", registrationId);
			query.addParam("device_id", Settings.Secure.getString(registration.context.getContentResolver(), Settings.Secure.ANDROID_ID));
			// Concatenating with an empty string turns the API version number into the parameter's
			// text.
			query.addParam("v", "" + SubscriptionService.getApiVersion());
			query.addParam("json", "true");
			query.executeAsync(new LoggingCallback(new SubscriptionService()));
		}
	}
}
