/*
 * Shows a media item's thumbnail as a cover image and ties its visibility to buffering.
 * onCreateView inflates the layout and keeps the image view. Both the play and prepared callbacks
 * load the thumbnail and make the cover visible. setBuffering shows the cover while buffering and
 * removes it from the layout otherwise. The fragment needs onCreateView to have run before any of
 * the other callbacks.
 */
package com.eldelin.fuugo.ui.cast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.StreamMetadata;
import com.eldelin.fuugo.ui.ids.PlayerFragment;
import com.eldelin.fuugo.ui.ids.ViewIds;
import com.squareup.picasso.Picasso;

public final class CoverImageFragment extends PlayerFragment {

    /**
     * Null until onCreateView runs; every other method here dereferences it.
     */
    private ImageView coverView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.fragment_cast_remote_player, container, false);
        coverView = (ImageView) view.findViewById(ViewIds.cover_image);
        return view;
    }

    @Override
    public final void onPlayVideo(MediaItem mediaItem) {
        // Starting playback is treated the same as a prepared item, so the cover appears straight
        // away.
        onVideoPrepared(mediaItem);
    }

    @Override
    public final void onVideoPrepared(MediaItem mediaItem) {
        StreamMetadata metadata = mediaItem.getMetadata();
        // The item's thumbnail is the cover. The image loads asynchronously, and the view is made
        // visible without waiting for it.
        Picasso.with(getActivity()).load(metadata.getThumbnailUrl()).into(coverView);
        coverView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void setBuffering(boolean isBuffering) {
        // Uses GONE rather than INVISIBLE when not buffering, so the hidden cover takes no layout
        // space.
        if (isBuffering) {
            coverView.setVisibility(View.VISIBLE);
        } else {
            coverView.setVisibility(View.GONE);
        }
    }
}
