/*
 * Handles the reply to a retried purchase check the same way as the first check. The difference is
 * that further retries are bounded by the activity's retryCount, and the query's error message is
 * shown once that limit is passed.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.billing.IabPurchase;
import com.eldelin.fuugo.utils.http.BaseQuery;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class PurchaseRetryCallback implements QueryCallback
{
	final ShopActivity activity;
	final IabPurchase purchase;
	final String sku;
	
	PurchaseRetryCallback(ShopActivity activity, IabPurchase purchase, String sku)
	{
		this.activity = activity;
		this.purchase = purchase;
		this.sku = sku;
	}
	
	@Override // QueryCallback
	public final void onComplete(BaseQuery query, boolean success)
	{
		if(activity.isActive())
		{
			if(success)
			{
				String result = query.responseBody;
				if(ShopActivity.isValidToken(result))
				{
					activity.handlePurchaseToken(purchase.productId, result);
				}
				else
				{
					activity.showErrorMessage(ShopActivity.parseErrorMessage(result));
				}
	        }
			else
			{
				// Retry the verification until the retry count exceeds 10, then give up.
				if(activity.retryCount <= 10)
				{
					activity.retryPurchase(sku, purchase);
				}
				else
				{
					activity.showErrorMessage(ShopActivity.parseErrorMessage(query.errorMessage));
				}
			}
		}
	}
}
