package com.eldelin.fuugo.core.account;

import java.util.Vector;

/**
 * The products a user can buy in the store, and the key the store checks purchases with.
 */
public interface ProductProvider {
	String getAndroidPublisherLicenseKey();

	Vector<ProductData> getProductData2();

	Vector<ProductData> getProductDataFor2(Object item);
}
