package com.eldelin.fuugo.core.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store lists it: its sku, title, price and description.
 */
public final class IabProduct {
	public final String sku;
	public final String title;
	public final String price;
	public final String description;

	IabProduct(final String json) throws JSONException {
		final JSONObject o = new JSONObject(json);
		sku = o.getString("productId");
		title = o.optString("title");
		price = o.optString("price");
		description = o.optString("description");
	}
}
