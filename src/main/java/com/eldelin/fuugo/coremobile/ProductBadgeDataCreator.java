/*
 * Rebuilds ProductBadgeData objects from a Parcel and allocates typed arrays of them, as
 * Parcelable.Creator requires when unparcelling.
 */
package com.eldelin.fuugo.coremobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldelin.fuugo.coremobile.ShopActivity.ProductBadgeData;

final class ProductBadgeDataCreator implements Parcelable.Creator
{
	@Override // Parcelable.Creator
	public final Object createFromParcel(Parcel in)
	{
		return new ProductBadgeData(in);
	}
	
	@Override
	public final Object[] newArray(int size)
	{
		return new ProductBadgeData[size];
	}
}
