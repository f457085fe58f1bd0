/*
 * Rebuilds a PlayerConfig from a parcel in the order writeToParcel wrote it: the context, twelve
 * flags, the layout, then the settings type and the resume mode.
 */
package com.eldelin.fuugo.core.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldelin.fuugo.homescreen.LayoutType;

final class PlayerConfigCreator implements Parcelable.Creator<PlayerConfig> {
	@Override
	public PlayerConfig createFromParcel(final Parcel parcel) {
		final String context = parcel.readString();
		final boolean[] flags = new boolean[12];
		parcel.readBooleanArray(flags);
		// Arguments run left to right, so the layout is read before the settings type and the
		// resume mode comes last. Flags 7 to 11 follow the written array.
		return new PlayerConfig(context, flags[0], flags[1], flags[2], flags[3], flags[4], flags[5], flags[6],
				(LayoutType) parcel.readSerializable(), flags[7], parcel.readInt(), flags[8], flags[9], flags[10], flags[11],
				parcel.readInt());
	}

	@Override
	public PlayerConfig[] newArray(final int size) {
		return new PlayerConfig[size];
	}
}
