/*
 * Holds one master-playlist variant's bandwidth, picture size and codecs, and carries it across
 * Parcels. writeToParcel writes bandwidth, width, height and the three codec strings in that
 * order. The Parcel constructor reads them back in the same order through the main constructor,
 * which rebuilds resolution rather than storing it.
 */
package com.akamai.media.hls;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One variant of a master playlist. Sorts ascending by bandwidth; resolution is "" for an
 * audio-only variant.
 */
public final class VariantItem implements Parcelable, Comparable<VariantItem> {
    public static final Parcelable.Creator<VariantItem> CREATOR = new VariantItemCreator();

    public int bandwidth;
    public int width;
    public int height;
    public String resolution;
    public String videoCodec;
    public String profile;
    public String audioCodec;

    public VariantItem(int bandwidth, int width, int height, String videoCodec, String profile, String audioCodec) {
        this.bandwidth = bandwidth;
        this.width = width;
        this.height = height;
        this.videoCodec = videoCodec;
        this.profile = profile;
        this.audioCodec = audioCodec;
        // A 1280 by 720 variant gives "1280x720"; a zero or negative side gives "".
        resolution = (width > 0 && height > 0) ? width + "x" + height : "";
    }

    VariantItem(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public int compareTo(VariantItem other) {
        // Integer.compare avoids the overflow that subtracting two large bandwidths could give.
        return Integer.compare(bandwidth, other.bandwidth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(bandwidth);
        out.writeInt(width);
        out.writeInt(height);
        out.writeString(videoCodec);
        out.writeString(profile);
        out.writeString(audioCodec);
    }

    @Override
    public String toString() {
        return String.valueOf(bandwidth);
    }
}
