/*
 * Runnable that refreshes the cast screen by reporting the cast state change first and then
 * passing the activity's current item as the remote item.
 */
package com.eldelin.fuugo.coremobile;

final class CastPlayerUpdater implements Runnable {

    final CastPlayerActivity activity;
    CastPlayerUpdater(final CastPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.onCastStateChanged();
        activity.onRemoteItemChanged(activity.currentItem);
    }
}
