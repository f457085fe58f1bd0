package com.eldelin.fuugo.coremobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eldelin.fuugo.core.account.ProductData;
import com.eldelin.fuugo.coremobile.ShopActivity.ProductBadgeData;

import java.util.Iterator;
import java.util.Vector;

final class ProductPagerAdapter extends FragmentStatePagerAdapter
{
	Vector<ProductBadgeData> pages;	// This keeps a list of badge data.
	
	// Returns the product data of the badge with the given sku, or null if there is none.
	static ProductData findProductData(ProductPagerAdapter adapter, String sku)
	{
		// data.sku must be non-null, and a null sku argument makes compareTo throw.
		for(ProductBadgeData data : adapter.pages)
		{
			if(data.sku.compareTo(sku) == 0)
				return data.productData;
		}
		return null;
	}
	
	public ProductPagerAdapter(FragmentManager fm)
	{
		super(fm);
		this.pages = new Vector<ProductBadgeData>();
	}
	
	@Override
	public final int getCount()
	{	
		// Return the number of page fragments we will display, three products per page.
		int numPages = (int)Math.ceil(pages.size() / 3.0);
		return numPages;
	}
	
	@Override
	public final Fragment getItem(int position)
	{
		// Create new fragment and supply ProductData list.
		final int offset1 = position * 3;
		final int offset2 = offset1 + 3;
		Vector<ProductBadgeData> filtered = new Vector<ProductBadgeData>();
		Iterator i = pages.iterator();
		while(i.hasNext())
		{
			ProductBadgeData p = (ProductBadgeData) i.next();
			// indexOf returns the first equal element, so duplicate entries share one index.
			int index = pages.indexOf(p);
			if(index >= offset1 && index < offset2)
				filtered.add(p);
		}
		return ProductPageFragment.newInstance(filtered);
	}
	
}
