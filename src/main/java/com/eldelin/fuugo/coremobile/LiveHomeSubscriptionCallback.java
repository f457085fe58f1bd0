package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.StatusListener;

/**
 * Wraps a status listener. The wrapped callback always gets the status, after authorization has
 * been requested where it is needed.
 */
final class LiveHomeSubscriptionCallback implements StatusListener {

    private final LiveHomeActivity2 activity;
    private final StatusListener callback;
    private final MediaItem subscriptionState;

    LiveHomeSubscriptionCallback(
            final LiveHomeActivity2 activity,
            final MediaItem state,
            final StatusListener callback) {
        this.activity = activity;
        this.subscriptionState = state;
        this.callback = callback;
    }

    @Override
    public final void onStatus(AccessStatus newState) {
        // Items that are neither subscribed nor free need authorization first.
        if (newState != AccessStatus.SUBSCRIBED && newState != AccessStatus.FREE) {
            // The screen handles the refused status for the media item given at construction.
            activity.handleAuthorization(newState, subscriptionState);
        }
        callback.onStatus(newState);
    }
}
