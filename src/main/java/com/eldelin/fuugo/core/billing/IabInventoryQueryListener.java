package com.eldelin.fuugo.core.billing;

/**
 * Told whether the store can be queried (IabHelper.startSetup).
 */
public interface IabInventoryQueryListener {
	void onInventoryQueried(IabResult result);
}
