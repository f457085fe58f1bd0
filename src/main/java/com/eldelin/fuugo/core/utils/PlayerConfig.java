package com.eldelin.fuugo.core.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldelin.fuugo.homescreen.LayoutType;

/**
 * How a player screen plays a kind of content (its player context) and which of its parts it
 * shows. Built by PlayerConfigBuilder.
 */
public final class PlayerConfig implements Parcelable {
	public static final Parcelable.Creator<PlayerConfig> CREATOR = new PlayerConfigCreator();

	public final String context;
	public final boolean loopPlaybackEnabled;
	public final boolean playbackDurationEnabled;
	public final boolean mediaBrowserEnabled;
	public final boolean liveEpgLocationEnabled;
	public final boolean liveEpgDisplayEnabled;
	public final boolean showCredits;
	public final boolean showInfo;
	/**
	 * The layout of the items the player lists; null for the player's own.
	 */
	public final LayoutType layoutType;
	/**
	 * The live screens: whether the action bar shows, which settings the player offers (1: a
	 * settings curtain) and whether it offers social sharing.
	 */
	public final boolean actionBarVisible;
	public final int settingsType;
	public final boolean socialSharing;
	/**
	 * The TV and tablet player: whether it shows its UI, starts full screen and offers the periphery
	 * channel selector, and its resume mode (1: the last video played in a section is kept on exit).
	 */
	public final boolean ui;
	public final boolean fullscreen;
	public final boolean peripheryChannelSelector;
	public final int resumeMode;

	PlayerConfig(final String context, final boolean loopPlaybackEnabled, final boolean playbackDurationEnabled,
			final boolean mediaBrowserEnabled, final boolean liveEpgLocationEnabled, final boolean liveEpgDisplayEnabled,
			final boolean showCredits, final boolean showInfo, final LayoutType layoutType,
			final boolean actionBarVisible, final int settingsType, final boolean socialSharing, final boolean ui,
			final boolean fullscreen, final boolean peripheryChannelSelector, final int resumeMode) {
		this.context = context;
		this.loopPlaybackEnabled = loopPlaybackEnabled;
		this.playbackDurationEnabled = playbackDurationEnabled;
		this.mediaBrowserEnabled = mediaBrowserEnabled;
		this.liveEpgLocationEnabled = liveEpgLocationEnabled;
		this.liveEpgDisplayEnabled = liveEpgDisplayEnabled;
		this.showCredits = showCredits;
		this.showInfo = showInfo;
		this.layoutType = layoutType;
		this.actionBarVisible = actionBarVisible;
		this.settingsType = settingsType;
		this.socialSharing = socialSharing;
		this.ui = ui;
		this.fullscreen = fullscreen;
		this.peripheryChannelSelector = peripheryChannelSelector;
		this.resumeMode = resumeMode;
	}

	public boolean isActionBarVisible() {
		return actionBarVisible;
	}

	public boolean hasSocialSharing() {
		return socialSharing;
	}

	public boolean supportsUi() {
		return ui;
	}

	public boolean startFullscreen() {
		return fullscreen;
	}

	public boolean usePeripheryChannelSelector() {
		return peripheryChannelSelector;
	}

	public boolean isPagerEnabled() {
		return showInfo;
	}

	public boolean isInfoEnabled() {
		return showInfo;
	}

	public boolean isEpgEnabled() {
		return liveEpgDisplayEnabled;
	}

	public boolean isCommentsEnabled() {
		return showCredits;
	}

	/**
	 * Without a layout of its own the player picks the items' layout from their images.
	 */
	public boolean usesCustomThumbnail() {
		return layoutType == null;
	}

	public boolean isMolecular16x9() {
		return layoutType == LayoutType.MOLECULAR_16_TO_9_L3;
	}

	public boolean isSquareLayout() {
		return layoutType == LayoutType.MOLECULAR_SQUARE_L3;
	}

	@Override
	public String toString() {
		return "PlayerConfig@" + context;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {
		parcel.writeString(context);
		parcel.writeBooleanArray(new boolean[] { loopPlaybackEnabled, playbackDurationEnabled, mediaBrowserEnabled,
				liveEpgLocationEnabled, liveEpgDisplayEnabled, showCredits, showInfo, actionBarVisible, socialSharing,
				ui, fullscreen, peripheryChannelSelector });
		parcel.writeSerializable(layoutType);
		parcel.writeInt(settingsType);
		parcel.writeInt(resumeMode);
	}
}
