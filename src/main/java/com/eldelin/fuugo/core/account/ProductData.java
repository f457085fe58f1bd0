/*
 * Holds the store details of one product in final fields set once by the constructor; because it
 * is Serializable, it can be written whole through Java object serialization.
 */
package com.eldelin.fuugo.core.account;

import java.io.Serializable;

/**
 * One store product of a subscription; expiry is in epoch milliseconds.
 */
public final class ProductData implements Serializable {
	public final String sku;
	public final String imageUrl;
	public final String detailsUrl;
	public final long expiry;
	public final boolean active;
	public final String type;

	public ProductData(String sku, String imageUrl, String detailsUrl, long expiry, boolean active, String type) {
		this.sku = sku;
		this.imageUrl = imageUrl;
		this.detailsUrl = detailsUrl;
		this.expiry = expiry;
		this.active = active;
		this.type = type;
	}
}
