package com.eldelin.fuugo.coremobile.ui.player2;

import android.support.v4.app.Fragment;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;

import java.util.Vector;

/**
 * A player fragment of the TV and tablet player: it plays the section's videos, through the front end
 * when the screen gives one, and shows its controls over the video.
 */
public interface VideoPlayer {
	Fragment getFragment();

	void setSource(PlayerController frontend, Vector<MediaItem> videos);

	void play(MediaItem video);

	void attachVideo(MediaItem video);

	void updateVideo(MediaItem video);

	void stopPlayback();

	void reset();

	void release();

	void close(boolean finish);

	void seekBy(int millis);

	void setLoading(boolean loading);

	void showControls(boolean visible);

	boolean areControlsVisible();

	void onKeyPressed();

	void enterFullscreen();

	void exitFullscreen();

	void onHostStop();
}
