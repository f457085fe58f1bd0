/*
 * Receives an item's access status after authorization. It plays the item on the
 * NativePlayerFragment or passes any other status back to the fragment to handle.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.StatusListener;
import com.eldelin.fuugo.player.api.MediaItem;

final class AuthorizationCallback implements StatusListener {
    final NativePlayerFragment fragment;
    final MediaItem item;

    AuthorizationCallback(NativePlayerFragment fragment, MediaItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onStatus(AccessStatus status) {
        new StringBuilder("onStatus() - ").append(status);

        // Only SUBSCRIBED and FREE lead to playback; every other status, null included, goes to
        // handleAuthorization with the item.
        if (status == AccessStatus.SUBSCRIBED || status == AccessStatus.FREE) {
            fragment.playItem(item);
        } else {
            fragment.handleAuthorization(status, item);
        }
    }
}
