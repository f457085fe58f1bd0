/*
 * Reacts to the inventory query for the shop activity. Success moves on to onInventoryReady;
 * failure shows an error dialog built from string resources and the result message.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.billing.IabInventoryQueryListener;
import com.eldelin.fuugo.core.billing.IabResult;

final class InventoryQueryListener implements IabInventoryQueryListener
{
	final ShopActivity activity;
	
	InventoryQueryListener(ShopActivity activity)
	{
		this.activity = activity;
	}
	
	@Override	// IabInventoryQueryListener
	public final void onInventoryQueried(IabResult result)
	{
		// Ignored unless the activity is still active.
		if(activity.isActive() && activity.active)
		{
			if(result.isSuccess())
			{
				activity.onInventoryReady();
			}
			else
			{
				String title = activity.getString(R.string.google_play_unavailable);
				String message = activity.getString(R.string.google_play_unavailable_help);
				activity.showErrorDialog(title, message, result.message);
			}
		}
	}
}
