/*
 * Access status listener bound to one content item. When a status arrives, it hands that item and
 * the new status to the activity's openItemWithStatus.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.StatusListener;

final class EpisodicPickerSubscriptionCallback implements StatusListener {



    private final EpisodicPickerActivity activity;
    /**
     * This is the item the status belongs to, kept so that the reply is applied to the right
     * episode.
     */
    private final Content item;

    EpisodicPickerSubscriptionCallback(final EpisodicPickerActivity activity, Content item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onStatus(AccessStatus newState) {
        EpisodicPickerActivity.openItemWithStatus(activity, item, newState);
    }
}
