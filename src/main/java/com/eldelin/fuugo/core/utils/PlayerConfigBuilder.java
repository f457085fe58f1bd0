/*
 * Holds one player context's settings as public fields for callers to set before build(), which
 * copies them into a PlayerConfig with final fields. An untouched builder shows credits, info, the
 * action bar and the UI, and its settings type and resume mode are 0.
 */
package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.homescreen.LayoutType;

/**
 * Collects a player context's settings; build() makes the PlayerConfig.
 */
public final class PlayerConfigBuilder {
	private final String context;
	public boolean loopPlaybackEnabled;
	public boolean playbackDurationEnabled;
	public boolean mediaBrowserEnabled;
	public boolean liveEpgLocationEnabled;
	public boolean liveEpgDisplayEnabled;
	public boolean showCredits = true;
	public boolean showInfo = true;
	public LayoutType layoutType;
	public boolean actionBarVisible = true;
	public int settingsType = 0;
	public boolean socialSharing = false;
	public boolean ui = true;
	public boolean fullscreen = false;
	public boolean peripheryChannelSelector = false;
	public int resumeMode = 0;

	public PlayerConfigBuilder(final String context) {
		this.context = context;
	}

	/**
	 * Each call makes a new config from the fields as they are now, so later changes to the
	 * builder never reach configs already built.
	 */
	public PlayerConfig build() {
		return new PlayerConfig(context, loopPlaybackEnabled, playbackDurationEnabled, mediaBrowserEnabled,
				liveEpgLocationEnabled, liveEpgDisplayEnabled, showCredits, showInfo, layoutType, actionBarVisible,
				settingsType, socialSharing, ui, fullscreen, peripheryChannelSelector, resumeMode);
	}
}
