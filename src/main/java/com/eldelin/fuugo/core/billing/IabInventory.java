package com.eldelin.fuugo.core.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * What the store answered to an inventory query: the purchases and the products, by sku.
 */
public final class IabInventory {
	public final Map<String, IabPurchase> itemsBySku = new HashMap<String, IabPurchase>();
	public final Map<String, IabProduct> productsBySku = new HashMap<String, IabProduct>();
}
