package com.eldelin.fuugo.core.billing;

/**
 * Told how a purchase ended; the purchase is null unless it succeeded.
 */
public interface IabPurchaseFinishedListener {
	void onPurchaseFinished(IabResult result, IabPurchase purchase);
}
