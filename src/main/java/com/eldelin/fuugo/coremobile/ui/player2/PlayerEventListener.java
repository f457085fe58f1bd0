package com.eldelin.fuugo.coremobile.ui.player2;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.core.account.AgeVerificationCallback;
import com.eldelin.fuugo.player.api.MediaItem;

/**
 * The age checks a player fragment runs through its screen before it seeks or plays on.
 */
public interface PlayerEventListener {
	boolean isAgeVerificationActive();

	void verifyAgeWithSeekOffset2(MediaItem video, int seconds, AgeVerificationCallback callback);

	void handleAuthorizationError(AccessStatus accessStatus, MediaItem video);
}
