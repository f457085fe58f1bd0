/*
 * Parcelable.Creator that rebuilds an Error from a Parcel and makes Error arrays of a requested
 * size.
 */
package com.eldelin.fuugo.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class ErrorParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Error(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Error[size];
    }
}
