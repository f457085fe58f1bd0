package com.eldelin.fuugo.core.billing;

import android.os.AsyncTask;

import com.android.vending.billing.BillingService;

import java.util.List;

/**
 * Talks to the store's in-app billing service: whether it can sell, what it lists and holds for
 * the given products, and buying one. Each listener is called on the main thread.
 */
public final class IabHelper {

	public void startSetup(final IabInventoryQueryListener listener) {
		final int response = BillingService.isBillingSupported();
		listener.onInventoryQueried(new IabResult(response, response == 0 ? "Setup successful" : "Billing is not available (" + response + ")"));
	}

	/**
	 * Loads in the background the store's listing of the given skus and the purchases it holds.
	 */
	public void queryInventory(final List<String> skus, final IabInventoryLoadListener listener) {
		new AsyncTask<Void, Void, IabResult>() {
			final IabInventory inventory = new IabInventory();

			@Override
			protected IabResult doInBackground(final Void... params) {
				try {
					for (String json : BillingService.getSkuDetails(skus)) {
						final IabProduct product = new IabProduct(json);
						inventory.productsBySku.put(product.sku, product);
					}
					for (String json : BillingService.getPurchases()) {
						final IabPurchase purchase = new IabPurchase(json);
						inventory.itemsBySku.put(purchase.productId, purchase);
					}
					return new IabResult(0, "Inventory loaded");
				}
				catch (Exception e) {
					return new IabResult(BillingService.RESULT_ERROR, "Failed to query inventory: " + e.getMessage());
				}
			}

			@Override
			protected void onPostExecute(final IabResult result) {
				listener.onInventoryLoaded(result, inventory);
			}
		}.execute();
	}

	/**
	 * Buys the product; a purchase that went through is the one the store then holds for it.
	 */
	public void launchPurchaseFlow(final String sku, final IabPurchaseFinishedListener listener) {
		new AsyncTask<Void, Void, IabResult>() {
			IabPurchase purchase = null;

			@Override
			protected IabResult doInBackground(final Void... params) {
				try {
					final int response = BillingService.buy(sku);
					if (response != 0) {
						return new IabResult(response, "Purchase of " + sku + " failed (" + response + ")");
					}
					for (String json : BillingService.getPurchases()) {
						final IabPurchase owned = new IabPurchase(json);
						if (owned.productId.equals(sku)) {
							purchase = owned;
						}
					}
					return new IabResult(0, "Purchase of " + sku + " succeeded");
				}
				catch (Exception e) {
					return new IabResult(BillingService.RESULT_ERROR, "Purchase of " + sku + " failed: " + e.getMessage());
				}
			}

			@Override
			protected void onPostExecute(final IabResult result) {
				listener.onPurchaseFinished(result, purchase);
			}
		}.execute();
	}
}
