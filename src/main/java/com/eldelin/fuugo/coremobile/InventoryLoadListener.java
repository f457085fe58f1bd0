/*
 * Handles the end of an inventory load for the shop activity. On success it adds the loaded items
 * to the activity's product list, builds badge data for each requested product that the inventory
 * knows, and hands the badges to the pager adapter. On failure it shows an error dialog.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.core.billing.IabInventory;
import com.eldelin.fuugo.core.billing.IabInventoryLoadListener;
import com.eldelin.fuugo.core.billing.IabProduct;
import com.eldelin.fuugo.core.billing.IabResult;
import com.eldelin.fuugo.core.account.ProductData;
import com.eldelin.fuugo.coremobile.ShopActivity.ProductBadgeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

final class InventoryLoadListener implements IabInventoryLoadListener
{
	final ShopActivity activity;
	/**
	 * These are the requested products, cast to ProductData during iteration; their order sets the
	 * order of the badges.
	 */
	final List products;
	
	InventoryLoadListener(ShopActivity activity, List products)
	{
		this.activity = activity;
		this.products = products;
	}
	
	@Override	// IabInventoryLoadListener
	public final void onInventoryLoaded(IabResult result, IabInventory inventory)
	{
		// Results that arrive after the activity is no longer active are dropped.
		if(activity.isActive() && activity.active)
		{
			if(!result.isFailure())
			{
				activity.products.addAll(new ArrayList(inventory.itemsBySku.values()));
				Vector pages = new Vector();
				Iterator i = products.iterator();
				while(i.hasNext())
				{
					ProductData productData = (ProductData) i.next();
					String key = productData.sku;
					IabProduct p = inventory.productsBySku.get(key);
					// A product with no entry in productsBySku is skipped, so there can be fewer
					// badges than requested products.
					if(p != null)
					{
						pages.add(new ProductBadgeData(p, productData));
					}
				}
				activity.loadingView.setVisibility(View.GONE);
				activity.pagerAdapter.pages = pages;
				activity.pagerAdapter.notifyDataSetChanged();
			}
			else
			{
				String title = "CSM not configured properly";
				String message = "Failed to query inventory";
				activity.showErrorDialog(title, message, result.message);
			}
		}
	}
}
