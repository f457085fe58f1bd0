/*
 * Holds one subscription product parsed from a JSON object in either of two server layouts.
 * apiVersion 1 reads every field flat from the object. Version 2 groups the expiry, CDN and in-app
 * purchase fields into nested objects and sets each group to empty strings when its object is
 * absent. getStringOrEmpty turns a missing or unreadable key into an empty string, and
 * isValidForType then checks the parsed type and SKU.
 */
package com.eldelin.fuugo.core.account;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Subscription implements Serializable {
	private String productDescription = "";
	private String productPrice;
	String authenticationExpiry;
	String cdnId;
	String androidSku;
	String bundleId;
	String authInfo;
	String productTitle;
	String productId;
	String expiryType;
	String timeLeft;
	String hash;
	boolean hasMessage = false;
	boolean productActive;
	String type;
	String expirationDate;
	String imageUrl;
	String detailsUrl;
	String messageType = "";
	String messageTitle = "";
	String messageBody = "";

	/**
	 * Any apiVersion other than 1 or 2 throws IllegalArgumentException. Under version 1,
	 * expiryType, cdnId and authenticationExpiry are never assigned and stay null.
	 */
	public Subscription(JSONObject subscription, int apiVersion) throws JSONException {
		JSONObject message;

		switch (apiVersion) {
		case 1:
			productId = getStringOrEmpty(subscription, "product_id");
			bundleId = getStringOrEmpty(subscription, "bundle_id");
			productTitle = getStringOrEmpty(subscription, "product_title");
			productDescription = getStringOrEmpty(subscription, "product_description");
			productPrice = getStringOrEmpty(subscription, "product_price");
			hash = getStringOrEmpty(subscription, "hash");
			authInfo = getStringOrEmpty(subscription, "authinfo");
			androidSku = getStringOrEmpty(subscription, "android_sku");
			type = getStringOrEmpty(subscription, "type");
			expirationDate = getStringOrEmpty(subscription, "expiration_date");
			timeLeft = getStringOrEmpty(subscription, "time_left");
			imageUrl = getStringOrEmpty(subscription, "image_url");
			detailsUrl = getStringOrEmpty(subscription, "details_url");
			// product_active is read with getString, so a missing key throws JSONException out of
			// the constructor; only the exact text true sets productActive.
			if (subscription.getString("product_active").compareTo("true") == 0) {
				productActive = true;
			} else {
				productActive = false;
			}
			if (subscription.has("message")) {
				message = subscription.getJSONObject("message");
				// Version 1 reads the message fields strictly, so a message object lacking type,
				// title or body throws; version 2 defaults them to empty strings.
				messageType = message.getString("type");
				messageTitle = message.getString("title");
				messageBody = message.getString("body");
				hasMessage = true;
			}
			break;
			
		case 2:
			productId = getStringOrEmpty(subscription, "product_id");
			bundleId = getStringOrEmpty(subscription, "bundle_id");
			productTitle = getStringOrEmpty(subscription, "product_title");
			productDescription = getStringOrEmpty(subscription, "product_description");
			productPrice = getStringOrEmpty(subscription, "product_price");
			if (subscription.getString("product_active").compareTo("true") == 0) {
				productActive = true;
			} else {
				productActive = false;
			}

			if (subscription.has("message")) {
				message = subscription.getJSONObject("message");
				messageType = getStringOrEmpty(message, "type");
				messageTitle = getStringOrEmpty(message, "title");
				messageBody = getStringOrEmpty(message, "body");
				hasMessage = true;
			}
			
			// Expiry policy
			if (subscription.has("expiry_policy")) {
				JSONObject expiryPolicy = subscription.getJSONObject("expiry_policy");
				expiryType = getStringOrEmpty(expiryPolicy, "type");
				expirationDate = getStringOrEmpty(expiryPolicy, "expiration_date");
				timeLeft = getStringOrEmpty(expiryPolicy, "time_left");
			} else {
				expiryType = "";
				timeLeft = "";
				expirationDate = "";
			}
			
			// CDN fields
			if (subscription.has("cdn")) {
				JSONObject cdn = subscription.getJSONObject("cdn");
				authenticationExpiry = getStringOrEmpty(cdn, "authentication_expiry");
				cdnId = getStringOrEmpty(cdn, "cdn_id");
				authInfo = getStringOrEmpty(cdn, "authinfo");
				hash = getStringOrEmpty(cdn, "hash");
			} else {
				authenticationExpiry = "";
				cdnId = "";
				authInfo = "";
				hash = "";
			}
			
			// In app purchase
			if (subscription.has("in_app_purchase")) {
				JSONObject in_app_purchase = subscription.getJSONObject("in_app_purchase");
				androidSku = getStringOrEmpty(in_app_purchase, "android_sku");
				type = getStringOrEmpty(in_app_purchase, "type");
				imageUrl = getStringOrEmpty(in_app_purchase, "image_url"); 
				detailsUrl = getStringOrEmpty(in_app_purchase, "details_url");
			} else {
				// Absent groups leave empty strings rather than nulls, so androidSku and type are
				// non-null in both versions, which isValidForType relies on.
				androidSku = "";
				type = "";
				imageUrl = ""; 
				detailsUrl = "";
			}		
			break;
		default:
			throw new IllegalArgumentException("Max api version is 2");
			
		}	
	}
	
	/**
	 * Returns an empty string for a missing key, and also when getString throws, after printing
	 * the stack trace.
	 */
	private static String getStringOrEmpty(JSONObject subscription, String name) {
		String value = "";
		
		if (subscription.has(name)) {
			try {
				value = subscription.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
				value = "";
			}
		} 
		return value;
	}
	
	@Override
	public final String toString() {
		return "CsmSubscription@title=" + productTitle + ", id=" + productId;
	}
	
	/**
	 * Valid only when the parsed type equals the given type exactly and androidSku is non-empty. A
	 * type mismatch gives false even with a SKU, and a matching type with an empty SKU also gives
	 * false.
	 */
	public final boolean isValidForType(String type) {
		boolean valid = false;
		boolean hasSku = true;
		
		if (this.androidSku.isEmpty()) {
			hasSku = false;
		}
		if (this.type.compareTo(type) != 0) {
			new StringBuilder("isValid - WARNING - invalid type: ").append(this.type).append(" (").append(type).append(") expected");
		} else {
			valid = hasSku;
		}
		
		return valid;
	}
}
