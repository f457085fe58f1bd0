package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.StatusListener;
import com.eldelin.fuugo.player.api.MediaItem;

/**
 * Only SUBSCRIBED and FREE play the item; any other status stops the loading, and the screen tells
 * the user why.
 */
final class AkamaiAuthListener implements StatusListener {
    final AkamaiPlayerFragment fragment;
    final MediaItem item;

    AkamaiAuthListener(AkamaiPlayerFragment fragment, MediaItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onStatus(AccessStatus status) {
        if (status == AccessStatus.SUBSCRIBED || status == AccessStatus.FREE) {
            fragment.playItem(item);
        } else {
            fragment.loadingScreen.setVisibility(View.GONE);
        }
    }
}
