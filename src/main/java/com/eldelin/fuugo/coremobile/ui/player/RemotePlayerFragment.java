package com.eldelin.fuugo.coremobile.ui.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;
import com.eldelin.fuugo.ui.cast.CastPlaybackCallback;
import com.google.android.gms.cast.MediaStatus;

import java.util.Vector;

/**
 * The live screen's player while a cast device plays: the controls stay here, and each item is
 * handed to the screen's cast session with its own URL.
 */
@Deprecated
public final class RemotePlayerFragment extends BasePlayerFragment {

    public static RemotePlayerFragment newInstance() {
        return new RemotePlayerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    /**
     * The cast device fetches the stream itself, from the item's own URL.
     */
    @Override
    public void setPlaybackListener(PlayerController playbackListener) {
    }

    @Override
    protected void requestPlayback(MediaItem item) {
        playFrom(item, 0L);
    }

    @Override
    protected void checkStatusAndStartPlayback(Section section, MediaItem item, Vector<MediaItem> playlist) {
        if (item != null) {
            requestPlayback(item);
        }
    }

    @Override
    public void pausePlayback() {
        stopPlayback();
    }

    @Override
    public void resumePlayback() {
        refreshView();
    }

    @Override
    public void stopPlayback() {
        stopDevice(getActivity());
        started = false;
    }

    /**
     * Stops what the cast device plays.
     */
    public static void stopDevice(Context context) {
        try {
            MobileApplication.getCastManager(context).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isPlaying() {
        return MobileApplication.getCastManager(getActivity()).getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    @Override
    protected void togglePlayback() {
        if (isPlaying()) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    /**
     * A live stream on the cast device has no position to show.
     */
    @Override
    protected int getPlaybackPosition() {
        return 0;
    }

    @Override
    protected void playFrom(MediaItem item, long position) {
        currentItem = item;
        ((CastPlaybackCallback) getActivity()).loadSource(item, Uri.parse(item.getDefaultQuality().url), (int) position);
        started = true;
        refreshControls();
    }

    @Override
    protected void seekTo(long position) {
        playFrom(currentItem, position);
    }
}
