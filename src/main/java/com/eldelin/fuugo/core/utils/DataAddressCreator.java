/*
 * Rebuilds a DataAddress from a parcel.
 */
package com.eldelin.fuugo.core.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class DataAddressCreator implements Parcelable.Creator<DataAddress> {
	@Override
	public DataAddress createFromParcel(final Parcel parcel) {
		// Reads in the order writeToParcel writes: page, section, item, content, episode. Any
		// other order would swap the fields.
		return new DataAddress(parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
	}

	@Override
	public DataAddress[] newArray(final int size) {
		return new DataAddress[size];
	}
}
