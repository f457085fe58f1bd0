/*
 * Carries an error through a Parcel: the shorter constructors fill the strings they lack with
 * null, and the parcel constructor and writeToParcel move the four fields in one fixed order.
 */
package com.eldelin.fuugo.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error that travels in intents: a code, a message, details and a numeric code in data.
 */
public final class Error implements Parcelable
{
    /**
     * The Parcelable contract looks this field up by name to rebuild an Error from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new ErrorParcelCreator();

    public final String code;
    public final String message;
    public final String details;
    public final int data;

    public Error(String code, String message, String details, int data)
    {
        this.code = code;
        this.message = message;
        this.details = details;
        this.data = data;
    }

    public Error(String code, String message, int data)
    {
        this(code, message, null, data);
    }

    public Error(String message, int data)
    {
        this(null, message, null, data);
    }

    Error(Parcel parcel)
    {
        // Reads in the order writeToParcel writes: code, message, details, then data; changing one
        // order without the other shifts every value.
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt());
    }

    @Override
    public final String toString()
    {
        return "Error@" + data + ", code=" + code + ", message=" + message + ", details=" + details;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(code);
        parcel.writeString(message);
        parcel.writeString(details);
        parcel.writeInt(data);
    }
}
