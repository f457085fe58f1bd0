/*
 * Keeps the signed-in account state: login parses a server JSON reply into user, configuration and
 * subscription data and saves the auth token in the "account" shared preferences, which logout
 * clears. Content access goes through authorize, which picks a status from the content's
 * comma-separated subscription ids and the parsed subscriptions, then sends FREE and SUBSCRIBED
 * results through the age check. The age check reads a PIN block time from the same preferences
 * that checkPin writes after repeated wrong PINs. Product, auth-info, hash and message lookups all
 * match subscriptions by product id against such an id list, so they read whatever the latest
 * login call parsed.
 */
package com.eldelin.fuugo.core.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.auth.access.Authenticator;
import com.eldelin.fuugo.access.api.StatusListener;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.player.api.Codec;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountSession implements Authenticator, AgeGate, AccountInfoProvider, ProductProvider, Codec {

	/**
	 * Wrong PINs allowed before checkPin writes a ten-minute block; the count behind it resets
	 * only on a correct PIN.
	 */
	private static int pinAttemptLimit = 3;

	private String username;
	private String authToken;
	private String deviceId;
	private String deviceName;
	private String androidPublisherLicenseKey = "";
	private int apiVersion;
	private int updateInterval = 0;
	private int commitInterval = 0;
	private int eventBufferSize = 0;
	private int age;
	private int minAgePinLimit;
	private Date serverTime;
	/**
	 * Set only by a version 2 login reply that has server_time; until then it stays -1.
	 */
	private long timeOffset = -1;
	private boolean pinMatched = false;
	private boolean blocked = false;
	/**
	 * Held in memory only, so it starts at 0 with each new session object, while the block end
	 * time itself is persisted.
	 */
	private int failedPinAttempts = 0;
	private String agePin;
	private boolean ageVerificationEnabled;
	private boolean authenticated = false;
	/**
	 * Cleared at the start of every login, so a failed login leaves only what was parsed before
	 * the error.
	 */
	private Vector<Subscription> subscriptions = new Vector<>();
	/**
	 * Same "account" file that login and logout edit through the Context they are given.
	 */
	private SharedPreferences prefs;

	/*
	 * === PUBLIC METHODS ======================================================
	 */

	public AccountSession(final Context context) {
		prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		// Restores the token saved by the last successful login, or empty if none; authenticated
		// stays false until login runs, so hasAuthToken can be true while isAuthenticated is
		// false.
		authToken = prefs.getString("auth", "");
	}

	@Override
	public final String toString() {
		return "Account@user=" + username;
	}

	@Override
	public final boolean login(final Context context, final String jsonSource) {
		boolean result = true;

		final SharedPreferences.Editor editor = context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();

		subscriptions.clear();
		JSONObject json;

		try {
			json = new JSONObject(jsonSource);

			if (json.has("api_version")) {
				// api_version arrives as a string; a non-numeric value throws
				// NumberFormatException, which the JSONException handler below does not catch.
				apiVersion = Integer.parseInt(json.getString("api_version"));
			}
			else {
				// A reply with no api_version is read with the version 1 layout.
				apiVersion = 1;
			}

			// Versions 1 and 2 share user, configuration and subscriptions parsing, and only
			// version 2 reads server_time; any other version parses nothing yet still saves the
			// current token and sets authenticated.
			if (apiVersion == 1) {
				new StringBuilder("parseApiVersion1() - ").append(json);

				JSONObject u = json.getJSONObject("user");
				parseUser(u);

				if (json.has("configuration")) {
					final JSONObject c = json.getJSONObject("configuration");
					parseConfiguration(c);
				}
				else {
					// Without a configuration block both values reset to 0 instead of keeping
					// values from an earlier login.
					commitInterval = 0;
					eventBufferSize = 0;
				}

				// A missing subscriptions array throws JSONException and fails the whole login.
				JSONArray s = json.getJSONArray("subscriptions");
				parseSubscriptions(s);
			}
			else if (apiVersion == 2) {
				new StringBuilder("parseApiVersion2() - ").append(json);

				JSONObject u = json.getJSONObject("user");
				parseUser(u);

				if (json.has("configuration")) {
					final JSONObject c = json.getJSONObject("configuration");
					parseConfiguration(c);
				}
				else {
					commitInterval = 0;
					eventBufferSize = 0;
				}

				// Offset is local minus server. Example: local 1,005,000 ms and server 1,000,000
				// ms give 5000. Without server_time the previous offset is kept.
				if (json.has("server_time")) {
					serverTime = DateUtils.parseDateTime(json.getString("server_time"));
					final long targetMillis = serverTime.getTime();
					final long currentMillis = System.currentTimeMillis();
					timeOffset = currentMillis - targetMillis;
				}

				JSONArray s = json.getJSONArray("subscriptions");
				parseSubscriptions(s);
			}

			//save authentication id
			editor.putString("auth", authToken);
			editor.commit();

			logState();

			// Set only after the token is committed, so isAuthenticated is true only when parsing
			// finished.
			authenticated = true;
		}
		catch (JSONException e) {
			e.printStackTrace();

			//remove authentication id
			editor.putString("auth", "");
			editor.commit();

			// With the saved token cleared, the next session object starts with hasAuthToken
			// false.
			authenticated = false;

			result = false;
		}

		return result;
	}

	@Override
	public final boolean isAuthenticated() {
		return authenticated;
	}

	/*
	 * === PRIVATE METHODS =====================================================
	 */

	private void parseUser(final JSONObject json) {
		new StringBuilder("parseUser() - ").append(json);

		// Every field goes through optString, so missing keys become empty strings and the numeric
		// ones 0; a reply without authentication_id therefore replaces the token with an empty
		// one.
		deviceId = optString(json, "device_id");
		deviceName = optString(json, "device_name");
		username = optString(json, "username");
		authToken = optString(json, "authentication_id");
		androidPublisherLicenseKey = optString(json, "android_publisher_license_key");

		updateInterval = parseIntOrZero(optString(json, "update_interval"));
		age = parseIntOrZero(optString(json, "age"));
		minAgePinLimit = parseIntOrZero(optString(json, "user_min_age_pin_limit"));
		agePin = optString(json, "age_pin");
		// Boolean.parseBoolean gives true only for "true" in any letter case; anything else turns
		// the age check off.
		ageVerificationEnabled = parseBooleanOrFalse(optString(json, "age_verification_enabled"));
	}

	private void parseConfiguration(final JSONObject json) {
		new StringBuilder("parseConfiguration() - ").append(json);

		commitInterval = parseIntOrZero(optString(json, "commit_interval"));
		eventBufferSize = parseIntOrZero(optString(json, "event_buffer_size"));
	}

	/**
	 * Returns the value as a string, or an empty string when the key is absent or getString fails.
	 */
	private static String optString(final JSONObject json, final String id) {
		if (!json.has(id)) {
			return "";
		}

		try {
			return json.getString(id);
		}
		catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	private void parseSubscriptions(final JSONArray jsonSet) throws JSONException {
		new StringBuilder("parseSubscriptions() - ").append(jsonSet);

		// Throws on the first element that is not an object, and subscriptions added before it
		// stay in the list; apiVersion must already be set, since each Subscription is built with
		// it.
		for (int i = 0; i < jsonSet.length(); ++i) {
			JSONObject json = jsonSet.getJSONObject(i);
			final Subscription subscription = new Subscription(json, apiVersion);
			subscriptions.add(subscription);
		}
	}

	private void logState() {
		new StringBuilder("print() - ").append(this);
		new StringBuilder("... API version: ").append(apiVersion);
		new StringBuilder("... Device id: ").append(deviceId);
		new StringBuilder("... Device name: ").append(deviceName);
		new StringBuilder("... User name: ").append(username);
		new StringBuilder("... Android publisher: ").append(androidPublisherLicenseKey);
		new StringBuilder("... Authentication id: ").append(authToken);
		new StringBuilder("... ... buffer size: ").append(eventBufferSize);
		new StringBuilder("... ... commit interval: ").append(DateUtils.formatTime(commitInterval));
		new StringBuilder("... ... user update: ").append(DateUtils.formatTime(updateInterval));
		new StringBuilder("... Server time: ").append(serverTime);
		new StringBuilder("... Time offset: ").append(timeOffset).append(" ms");
		new StringBuilder("... Age: ").append(age);
		new StringBuilder("... Age PIN: ").append(agePin);
		new StringBuilder("... User min age PIN limit: ").append(minAgePinLimit);

		for (Subscription s : subscriptions) {
			new StringBuilder("... ... title: ").append(s.productTitle);
			new StringBuilder("... ... id: ").append(s.productId);
			new StringBuilder("... ... bundle id: ").append(s.bundleId);
			new StringBuilder("... ... active: ").append(s.productActive);
			new StringBuilder("... ... android sku: ").append(s.androidSku);
			new StringBuilder("... ... type: ").append(s.type);
			new StringBuilder("... ... hash: ").append(s.hash);
			new StringBuilder("... ... auth info: ").append(s.authInfo);
			if (apiVersion == 2) {
				new StringBuilder("... ... auth expiry: ").append(s.authenticationExpiry);
				new StringBuilder("... ... cdn id: ").append(s.cdnId);
				new StringBuilder("... ... expiry policy type: ").append(s.expiryType);
			}

			new StringBuilder("... ... expiration date: ").append(DateUtils.formatTimestamp(s.expirationDate));

			// timeLeft is held as text; parseLongOr turns empty or non-numeric text into -1.
			final long timeLeft = parseLongOr(s.timeLeft, -1);
			new StringBuilder("... ... time left: ").append(DateUtils.formatSeconds(timeLeft)).append(" (").append(timeLeft).append("s)");

			if (s.hasMessage) {
				new StringBuilder("... ... ... type: ").append(s.messageType);
				new StringBuilder("... ... ... title: ").append(s.messageTitle);
				new StringBuilder("... ... ... body: ").append(s.messageBody);
			}
		}

	}

	/**
	 * Example: "90" gives 90, while "", "1.5" or a number beyond long range gives defaultValue.
	 */
	private static long parseLongOr(final String value, final long defaultValue) {
		long result = defaultValue;

		if (!value.isEmpty()) {
			try {
				result = Long.parseLong(value);
			}
			catch (NumberFormatException e) {
			}
		}

		return result;
	}

	/**
	 * Same pattern for int: "12" gives 12, and "", "abc" or "3000000000" (past int range) give 0.
	 */
	private static int parseIntOrZero(final String value) {
		int result = 0;

		if (!value.isEmpty()) {
			try {
				result = Integer.parseInt(value);
			}
			catch (NumberFormatException e) {
			}
		}

		return result;
	}

	private static boolean parseBooleanOrFalse(final String value) {
		boolean result = false;

		if (!value.isEmpty()) {
			try {
				result = Boolean.parseBoolean(value);
			}
			catch (NumberFormatException e) {
			}
		}

		return result;
	}

	/**
	 * Method returns a username for currently logged in user.
	 * @return String - username
	 */
	@Override
	public final String getUsername() {
		return username;
	}

	@Override
	public final boolean hasAuthToken() {
		// True for a token restored from preferences even before login, and false after logout.
		return authToken != null && !authToken.isEmpty();
	}

	@Override
	public final void logout(final Context context) {
		// Clears both the saved and the in-memory token but leaves the parsed user, subscription
		// and age data in place.
		final SharedPreferences.Editor editor = context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
		//remove authentication id
		editor.putString("auth", "");
		editor.commit();
		authToken = "";
		authenticated = false;
	}

	@Override
	public final String getAuthToken() {
		return authToken;
	}

	@Override
	public final String getAndroidPublisherLicenseKey() {
		return androidPublisherLicenseKey;
	}

	@Override
	public final Vector<ProductData> getProductData2() {
		subscriptions.size();

		final Vector<ProductData> result = new Vector<>();

		for (Subscription s : subscriptions) {
			// Only subscriptions valid for the auto-renewable type are returned, in list order;
			// expirationDate is parsed as a long, with 0 when empty or non-numeric.
			if (s.isValidForType("type_auto_renewable_subscription")) {
				result.add(new ProductData(s.androidSku, s.imageUrl, s.detailsUrl, parseLongOr(s.expirationDate, 0), s.productActive, "type_auto_renewable_subscription"));
			}
			else {
				new StringBuilder("getProductData() - WARNING - subscription ignored: ").append(s.productTitle);
			}
		}

		return result;
	}

	@Override
	public final Vector<ProductData> getProductDataFor2(final Object param) {
		Vector<ProductData> result;

		if (param instanceof Content) {
			final Content content = (Content)param;

			final String idSet = content.getMetadata(MetadataKey.SUBSCRIPTION_ID_TABLE);
			// Split on commas with no trimming, so "a, b" yields " b", which does not equal a
			// product id "b".
			final String[] ids = idSet.split(",");

			subscriptions.size();

			result = new Vector<>();

			for (Subscription s : subscriptions) {
				if (containsId(ids, s.productId)) {
					if (s.isValidForType("type_auto_renewable_subscription")) {
						result.add(new ProductData(s.androidSku, s.imageUrl, s.detailsUrl, parseLongOr(s.expirationDate, 0), s.productActive, "type_auto_renewable_subscription"));
					}
					else {
						new StringBuilder("getProductDataFor() - WARNING - subscription ignored: ").append(s.productTitle);
					}
				}
			}
		}
		else {
			new StringBuilder("getProductDataFor() - ERROR - invalid param: ").append(param);
			// Anything that is not Content gives an empty vector rather than null.
			result = new Vector<>();
		}

		return result;
	}

	@Override
	public final int getCommitInterval() {
		return commitInterval;
	}

	@Override
	public final int getEventBufferSize() {
		return eventBufferSize;
	}

	@Override
	public final int getUpdateInterval() {
		return updateInterval;
	}

	@Override
	public final String serialize(final Object param) {
		// Returns the authInfo of the first active subscription whose id is in the comma-separated
		// id string, or an empty string when none is active or param is not a String.
		String authInfo = "";

		if (param instanceof String) {
			final Subscription s = findActiveSubscription((String)param);

			if (s != null) {
				authInfo = s.authInfo;
			}
		}
		else {
			new StringBuilder("getAuthInfo() - ERROR - Subscription id (String) expected! Got: ").append(param);
		}

		return authInfo;
	}

	@Override
	public final String deserialize(final Object param) {
		// Same lookup as serialize, returning the subscription's hash instead of its authInfo.
		String authHash = "";

		if (param instanceof String) {
			final Subscription s = findActiveSubscription((String)param);

			if (s != null) {
				authHash = s.hash;
			}
		}
		else {
			new StringBuilder("getAuthHash() - ERROR - Subscription id (String) expected! Got: ").append(param);
		}

		return authHash;
	}

	@Override
	public final boolean hasMessage(final Object param) {
		// Uses the content's subscription id table; false when no listed subscription is active or
		// param is not Content.
		if (param instanceof Content) {
			final Content content = (Content)param;

			final Subscription s = findActiveSubscription(content.getMetadata(MetadataKey.SUBSCRIPTION_ID_TABLE));

			if (s != null) {
				return s.hasMessage;
			}
		}
		else {
			new StringBuilder("hasMessage() - ERROR - MediaItem expected! Got: ").append(param);
		}

		return false;
	}

	@Override
	public final SimplePushMessage getMessage(final Object param) {
		// Builds the message from the first active matching subscription whether or not its
		// hasMessage flag is set; with no match or a non-Content param it returns an empty
		// SimplePushMessage, never null.
		if (param instanceof Content) {
			final Content content = (Content)param;

			final Subscription s = findActiveSubscription(content.getMetadata(MetadataKey.SUBSCRIPTION_ID_TABLE));

			if (s != null) {
				return new SimplePushMessage(s.messageType, s.messageTitle, s.messageBody);
			}
		}
		else {
			new StringBuilder("getMessage() - ERROR - MediaItem expected! Got: ").append(param);
		}

		return new SimplePushMessage();
	}

	private Subscription findActiveSubscription(final String idSet) {
		// Scans in list order and returns the first subscription that is both listed in idSet and
		// active, or null; inactive matches are passed over.
		final String[] packedIds = idSet.split(",");
		Subscription result = null;

		for (Subscription s : subscriptions) {
			if (containsId(packedIds, s.productId)) {
				if (s.productActive) {
					result = s;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Checks the subscription state for the given media item and reports the
	 * resulting access status to the listener. Free and subscribed items go
	 * through age verification first.
	 *
	 * @param item media item to be authorized
	 * @param listener receives the resulting access status
	 */
	@Override
	public final void authorize(final Object item, final StatusListener listener) {
		AccessStatus status = AccessStatus.ERROR;

		new StringBuilder("authorize() - ").append(item);

		if (authenticated) {
			if (item instanceof Content) {
				final Content content = (Content)item;

				if (content.isFeatured()) {
					final boolean isSubscriptionValid;

					final String subscriptionIdSet = content.getMetadata(MetadataKey.SUBSCRIPTION_ID_TABLE);
					final String[] packedIds = subscriptionIdSet.split(",");

					// Keeps the largest time left among matching subscriptions, starting from -1
					// so empty or unparseable values never raise it. Example: values -1, 0 and
					// 3600 give 3600, so the active check runs; values -1 and 0 give 0, so the
					// trial has expired.
					long trialPeriodTimeLeft = -1;
					long timeLeft;

					for (Subscription s : subscriptions) {
						if (containsId(packedIds, s.productId)) {
							new StringBuilder("... ... ").append(s).append(", is active: ").append(s.productActive);

							timeLeft = parseLongOr(s.timeLeft, -1);

							if (timeLeft > -1) {
								new StringBuilder("... ... ... time left: ").append(DateUtils.formatSeconds(timeLeft)).append(" (").append(timeLeft).append("s)");
							}

							if (timeLeft > trialPeriodTimeLeft) {
								trialPeriodTimeLeft = timeLeft;
							}
						}
					}

					// Only an exact 0 means expired; -1, meaning no matching subscription reported
					// time left, falls through to the active check.
					if (trialPeriodTimeLeft == 0) {
						status = AccessStatus.TRIAL_PERIOD_HAS_EXPIRED;
					}
					else {
						final Subscription s = findActiveSubscription(subscriptionIdSet);

						if (s != null) {
							isSubscriptionValid = true;
							status = AccessStatus.SUBSCRIBED;
							new StringBuilder("... ... ... selected: ").append(s);
						}
						else {
							isSubscriptionValid = false;
						}

						if (!isSubscriptionValid) {
							status = AccessStatus.SUBSCRIPTION_REQUIRED;
						}
					}
				}
				else {
					status = AccessStatus.FREE;
				}
			}
			else {
				status = AccessStatus.ERROR;
			}
		}
		else if (item instanceof Content && ((Content)item).isFeatured()) {
			status = AccessStatus.SUBSCRIPTION_REQUIRED;
		}
		else {
			status = AccessStatus.FREE;
		}

		// FREE and SUBSCRIBED still go through the age check with an AuthorizeCompletion built
		// from this session, the status and the listener; every other status goes straight to the
		// listener.
		if (status == AccessStatus.FREE || status == AccessStatus.SUBSCRIBED) {
			checkAgeVerification((Content)item, 0, new AuthorizeCompletion(this, status, listener));
		}
		else {
			new StringBuilder("... age verification skipped due to: ").append(status);
			listener.onStatus(status);
		}

	}

	@Override
	public final boolean isAgeVerificationEnabled() {
		return ageVerificationEnabled;
	}

	@Override
	public final void verifyAge(final Content content, final AgeVerificationCallback callback) {
		// Same as the other overload with an offset of 0.
		checkAgeVerification(content, 0, callback);
	}

	@Override
	public final void verifyAge(final Content content, final int verificationTimeOffset, final AgeVerificationCallback callback) {
		checkAgeVerification(content, verificationTimeOffset, callback);
	}

	private void checkAgeVerification(final Content content, final int verificationTimeOffset, final AgeVerificationCallback callback) {
		// With the check off the callback gets AGE_VERIFICATION_PASS at once, without looking at
		// any PIN block.
		if (ageVerificationEnabled) {
			final Date blockExpiry;

			if (prefs.contains("pin-block")) {
				// The stored value is the epoch millis at which the block ends, written by
				// checkPin; blocked is true only while now is before it.
				final long time = prefs.getLong("pin-block", 0);
				blockExpiry = new Date(time);
			}
			else {
				blockExpiry = null;
			}

			if (blockExpiry != null) {
				final Date now = new Date();
				blocked = now.before(blockExpiry);
			}
			else {
				blocked = false;
			}

			if (blocked) {
				callback.onResult(AccessStatus.AGE_VERIFICATION_BLOCKED);
			}
			else {
				// Reached when there is no block or it has run out, so the stale block entry is
				// dropped before the checker runs.
				final SharedPreferences.Editor editor = prefs.edit();
				editor.remove("pin-block");
				editor.commit();

				// Passes the server time estimate rather than the device clock, so the checker
				// works in server time once a version 2 login has set timeOffset.
				AgeVerificationChecker.checkAgeVerification(content, age, minAgePinLimit, getCurrentServerTime(), verificationTimeOffset, callback);
			}
		}
		else {
			callback.onResult(AccessStatus.AGE_VERIFICATION_PASS);
		}
	}

	/**
	 * Local time less timeOffset (local minus server). While timeOffset is still -1, this is local
	 * time plus 1 ms.
	 */
	private Date getCurrentServerTime() {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(calendar.getTimeInMillis() - timeOffset);
		return calendar.getTime();
	}

	@Override
	public final boolean checkPin(final Content content, final String pin) {
		// agePin is set by parseUser, so a login must have run before any PIN is checked.
		pinMatched = agePin.equals(pin);

		if (!pinMatched) {
			++failedPinAttempts;
			new StringBuilder("blockPinCheckIfNeeded() - about to block pin check (").append(failedPinAttempts).append("/").append(pinAttemptLimit).append(")");
		}
		else {
			failedPinAttempts = 0;
		}

		// Once the count reaches the limit, each further wrong PIN moves the block end to ten
		// minutes from now. Example: three wrong PINs in a row set the block; the count is not
		// reset when the block runs out, so the next wrong PIN blocks again at once.
		if (failedPinAttempts >= pinAttemptLimit) {
			blocked = true;
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.MINUTE, 10);
			final Date futureDate = calendar.getTime();
			new StringBuilder("... blocked. Release scheduled at: ").append(futureDate);

			final SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("pin-block", futureDate.getTime());
			editor.commit();
		}

		if (pinMatched) {
			// Only a matching PIN records an expiry with AgeVerificationChecker, using the server
			// time estimate.
			AgeVerificationChecker.setExpiry(content, age, minAgePinLimit, getCurrentServerTime());
		}

		return pinMatched;
	}

	/*
	 * === HELPERS =============================================================
	 */

	private static final boolean containsId(final String[] ids, final String id) {
		// Exact, case-sensitive match, since compareTo returns 0 only for equal strings; an empty
		// ids array gives false.
		boolean isSubscribedFor = false;

		for (int i = 0; i < ids.length; ++i) {
			if (ids[i].compareTo(id) == 0) {
				isSubscribedFor = true;
				break;
			}
		}

		return isSubscribedFor;
	}
}
