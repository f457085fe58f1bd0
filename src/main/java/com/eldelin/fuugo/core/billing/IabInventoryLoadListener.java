package com.eldelin.fuugo.core.billing;

/**
 * Given the inventory that IabHelper.queryInventory loaded.
 */
public interface IabInventoryLoadListener {
	void onInventoryLoaded(IabResult result, IabInventory inventory);
}
