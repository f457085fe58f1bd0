/*
 * Holds the server endpoint URLs the login flow uses, each built by appending a path string
 * resource to a base URL made from protocol and host resources. fromContext builds that base from
 * resources and hands it to create, which fills every field. The object is Parcelable so it can
 * travel in Intents or Bundles; writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.eldelin.fuugo.core.account;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.eldelin.fuugo.core.R;

public class LoginKey implements Parcelable {
	/**
	 * A key from the no-argument constructor has every URL null until create fills it.
	 */
	public String baseUrl = null;

	String sessionPath = null;
	String loginFormPath = null;
	String userInfoPath = null;
	public String subscriptionRenewalPath = null;
	public String loginSuccessPath = null;
	public String registrationSuccessPath = null;
	public String subscriptionRenewalSuccessPath = null;
	public String trackerInputPath = null;
	public String pushNotificationUpdatePath = null;
	String updateDeviceInfoPath = null;
	public String updateUserInfoPath = null;
	private String deviceValidatorPath = null;
	
	public String loginPath = null;
	private String loginIndexPath = null;
	String signupPath = null;
	public String facebookLoginPath = null;
	
	public LoginKey() {
	}
	
	public static LoginKey fromContext(final Context context) {
		// Base URL is protocol, "://" and host, with nothing appended after the host.
		final String csmUrl = context.getString(R.string.csm_protocol) + "://" + context.getString(R.string.csm_url);
		return create(context, csmUrl);
	}
	
	static LoginKey create(final Context context, final String csmUrl) {
		final LoginKey key = new LoginKey();
		
		key.baseUrl = csmUrl;
		
		// Each path is appended directly to csmUrl with no separator added, so the result is
		// exactly the base text followed by the path text.
		key.sessionPath = csmUrl + context.getString(R.string.csm_session_path);
		key.loginFormPath = csmUrl + context.getString(R.string.csm_login_form_path);
		key.userInfoPath = csmUrl + context.getString(R.string.csm_user_info_path);
		key.subscriptionRenewalPath = csmUrl + context.getString(R.string.csm_subscription_renewal_path);
		key.loginSuccessPath = csmUrl + context.getString(R.string.csm_login_success_path);
		key.registrationSuccessPath = csmUrl + context.getString(R.string.csm_registration_success_path);
		key.subscriptionRenewalSuccessPath = csmUrl + context.getString(R.string.csm_subscription_renewal_success_path);
		key.trackerInputPath = csmUrl + context.getString(R.string.csm_tracker_input_path);
		key.pushNotificationUpdatePath = csmUrl + context.getString(R.string.csm_push_notification_update_path);
		key.updateDeviceInfoPath = csmUrl + context.getString(R.string.csm_update_device_info_path);
		key.deviceValidatorPath = csmUrl + context.getString(R.string.csm_device_validator_path);
		
		key.loginPath = csmUrl + context.getString(R.string.csm_login_path);
		key.updateUserInfoPath = csmUrl + context.getString(R.string.csm_update_user_info_path);
		key.loginIndexPath = csmUrl + context.getString(R.string.csm_login_index_path);
		key.signupPath = csmUrl + context.getString(R.string.csm_signup_path);
		key.facebookLoginPath = csmUrl + context.getString(R.string.csm_facebook_login_path);
		
		return key;
	}
	
	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Write order here must match the read order in LoginKey(Parcel) exactly, because Parcel
		// stores values by position, not by name; a null field is written as null and read back as
		// null.
		dest.writeString(this.baseUrl);
		dest.writeString(this.sessionPath);
		dest.writeString(this.loginFormPath);
		dest.writeString(this.userInfoPath);
		dest.writeString(this.subscriptionRenewalPath);
		dest.writeString(this.loginSuccessPath);
		dest.writeString(this.registrationSuccessPath);
		dest.writeString(this.subscriptionRenewalSuccessPath);
		dest.writeString(this.trackerInputPath);
		dest.writeString(this.pushNotificationUpdatePath);
		dest.writeString(this.updateDeviceInfoPath);
		dest.writeString(this.updateUserInfoPath);
		dest.writeString(this.deviceValidatorPath);
		
		dest.writeString(this.loginPath);
		dest.writeString(this.loginIndexPath);
		dest.writeString(this.signupPath);
		dest.writeString(this.facebookLoginPath);
	}
	
	public LoginKey(Parcel p) {
		// Reads fields in the order writeToParcel wrote them; a new field has to be added at the
		// same place in both.
		this.baseUrl = p.readString();
		this.sessionPath = p.readString();
		this.loginFormPath = p.readString();
		this.userInfoPath = p.readString();
		this.subscriptionRenewalPath = p.readString();
		this.loginSuccessPath = p.readString();
		this.registrationSuccessPath = p.readString();
		this.subscriptionRenewalSuccessPath = p.readString();
		this.trackerInputPath = p.readString();
		this.pushNotificationUpdatePath = p.readString();
		this.updateDeviceInfoPath = p.readString();
		this.updateUserInfoPath = p.readString();
		this.deviceValidatorPath = p.readString();
		this.loginPath = p.readString();
		this.loginIndexPath = p.readString();
		this.signupPath = p.readString();
		this.facebookLoginPath = p.readString();
	}
	
	/**
	 * The Android framework finds this static field by the name CREATOR to rebuild a LoginKey from
	 * a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public LoginKey createFromParcel(Parcel in) {
			return new LoginKey(in);
		}
		
		@Override
		public LoginKey[] newArray(int size) {
			// Returns an array of the given size filled with nulls, as Parcelable.Creator
			// requires.
			return new LoginKey[size];
		}
	};
	
}
