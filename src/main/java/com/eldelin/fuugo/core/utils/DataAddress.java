package com.eldelin.fuugo.core.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a screen finds its content in the homescreen: a page, a section of it, an item of the
 * section and, for a playlist (a non-zero contentId), an episode of that item.
 */
public final class DataAddress implements Parcelable {
	public static final Parcelable.Creator<DataAddress> CREATOR = new DataAddressCreator();

	public final int pageId;
	public final String sectionId;
	public final Integer itemId;
	public final Integer contentId;
	private final int episodeId;

	DataAddress(final int pageId, final String sectionId, final int itemId, final int contentId, final int episodeId) {
		this.pageId = pageId;
		this.sectionId = sectionId;
		this.itemId = itemId;
		this.contentId = contentId;
		this.episodeId = episodeId;
	}

	public static DataAddress forPage(final int pageId) {
		return new DataAddress(pageId, null, 0, 0, 0);
	}

	public static DataAddress forSection(final int pageId, final String sectionId) {
		return new DataAddress(pageId, sectionId, 0, 0, 0);
	}

	/**
	 * The item at the given position of a section.
	 */
	public static DataAddress forContent(final int pageId, final String sectionId, final int position) {
		return new DataAddress(pageId, sectionId, position, 0, 0);
	}

	public int getEpisodeId() {
		return episodeId;
	}

	@Override
	public String toString() {
		return "DataAddress@page=" + pageId + ", section=" + sectionId + ", item=" + itemId + ", content=" + contentId + ", episode=" + episodeId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {
		parcel.writeInt(pageId);
		parcel.writeString(sectionId);
		parcel.writeInt(itemId);
		parcel.writeInt(contentId);
		parcel.writeInt(episodeId);
	}
}
