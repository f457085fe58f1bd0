/*
 * Runnable posted by PlayerFragment.startPlayback that stores the resolved uri on the player,
 * starts it through onPlayVideo and, when the activity implements CastPlaybackCallback, loads the
 * same source there with the seek offset narrowed to int.
 */
package com.eldelin.fuugo.ui.ids;

import android.net.Uri;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerLifecycle;
import com.eldelin.fuugo.ui.cast.CastPlaybackCallback;

/**
 * Hands a resolved uri over to the player on the main thread.
 */
final class ResolveTask implements Runnable {
    final PlayerFragment player;
    final MediaItem video;
    final Uri uri;
    final PlayerLifecycle listener;
    final long seekOffset;
    ResolveTask(PlayerFragment player, MediaItem video, Uri uri, PlayerLifecycle listener, long seekOffset) {
        this.player = player;
        this.video = video;
        this.uri = uri;
        this.listener = listener;
        this.seekOffset = seekOffset;
    }


    @Override
    public final void run() {
        // Assigned first so onPlayVideo can read the new playbackUri.
        player.playbackUri = uri;
        player.onPlayVideo(video);

        if (player.getActivity() instanceof CastPlaybackCallback) {
            ((CastPlaybackCallback) player.getActivity()).loadSource(video, uri, (int) seekOffset);
        }
    }
}
