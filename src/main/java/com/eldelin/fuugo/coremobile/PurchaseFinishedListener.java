package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.core.billing.IabPurchase;
import com.eldelin.fuugo.core.billing.IabPurchaseFinishedListener;
import com.eldelin.fuugo.core.billing.IabResult;

final class PurchaseFinishedListener implements IabPurchaseFinishedListener
{
	final ShopActivity activity;
	
	PurchaseFinishedListener(ShopActivity activity)
	{
		this.activity = activity;
	}
	
	@Override	// IabPurchaseFinishedListener
	public final void onPurchaseFinished(IabResult result, IabPurchase purchase)
	{
		// Success continues in the activity. On failure the progress UI is hidden so the screen is
		// not left loading.
		if(!result.isFailure())
		{
			activity.onPurchaseSucceeded(purchase);
		}
		else
		{
			activity.hideProgressDialog();
			activity.loadingView.setVisibility(View.GONE);
		}
	}
}
