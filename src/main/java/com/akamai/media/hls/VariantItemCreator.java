/*
 * Recreates VariantItem objects from a Parcel through VariantItem's Parcel constructor and
 * allocates typed arrays for Android's parceling.
 */
package com.akamai.media.hls;

import android.os.Parcel;
import android.os.Parcelable;

final class VariantItemCreator implements Parcelable.Creator<VariantItem> {

    VariantItemCreator() {
    }


    @Override
    public final VariantItem createFromParcel(Parcel params) {
        return new VariantItem(params);
    }

    @Override
    public final VariantItem[] newArray(int size) {
        return new VariantItem[size];
    }


}
