package com.eldelin.fuugo.core.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the store holds: the product bought and the token the account server verifies.
 */
public final class IabPurchase {
	public final String productId;
	public final String token;

	IabPurchase(final String json) throws JSONException {
		final JSONObject o = new JSONObject(json);
		productId = o.getString("productId");
		token = o.getString("purchaseToken");
	}
}
