/*
 * Deprecated contract for a fragment that hosts playback. It starts items with or without a status
 * check and queue, and controls play, pause and stop. It holds the playlist, settings, controller
 * and curtains, and shows or hides controls and loading.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.support.v4.app.Fragment;

import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;

import java.util.Vector;

/**
 * Shares its simple name with the PlayerHost in the player API package. A single-type import of
 * that one, as in AkamaiPlayerFragment, takes precedence over this same-package type.
 */
@Deprecated
public interface PlayerHost {


    void play(MediaItem item);
    void checkStatusAndPlay(Section section, MediaItem item, Vector<MediaItem> playlist);

    void pausePlayback();
    void resumePlayback();
    void stopPlayback();

    void setPlaylist(Vector<MediaItem> items);

    void showControls();

    void setControlsVisible(boolean control);

    void hideControls();

    void setSettings(PlayerSettings settings);

    void setController(PlayerControlCallbacks controller);

    boolean hasPlaybackStarted();
    Section getSection();

    void releasePlayer();

    void seekToPosition(int value);

    void setPlaybackListener(PlayerController playbackListener);

    Fragment getFragment();

    void setAutoplay(boolean autoplay);

    void playWithQueue(MediaItem item, Vector<MediaItem> queue);

    void showLoading();

    void refreshView();

    void setCurtains(CurtainLayers layers);

}
