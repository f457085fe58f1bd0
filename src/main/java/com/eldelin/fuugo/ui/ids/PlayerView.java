package com.eldelin.fuugo.ui.ids;

import android.support.v4.app.Fragment;

import com.eldelin.fuugo.player.api.MediaItem;

import java.util.Vector;

public interface PlayerView {
    /**
     * @param video   video to play
     */
    public void play2(MediaItem video);

    /**
     * PlayerFragment routes seeks through its host instead of seeking directly.
     */
    public void seekTo(int seekPos);

    /**
     * Replaces any list loaded earlier.
     */
    public void loadVideos(Vector<MediaItem> videos);

    /**
     * @return True if the back press was handled
     * by this player. False if the back press was ignored
     * and host should continue execution normally.
     */
    public boolean handleBackPressed();

    public void onVideoPrepared(MediaItem video);

    /**
     * Returns this player instance as Fragment object.
     */
    public Fragment asFragment();
}
