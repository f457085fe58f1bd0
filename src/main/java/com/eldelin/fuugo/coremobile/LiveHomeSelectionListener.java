/*
 * Reacts to a content pick on LiveHomeActivity: it stops remote playback that is in progress,
 * records the item the activity selects, and asks the sections to play it.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.coremobile.ui.sections.ContentSelectionListener;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.ui.cast.PlaybackSource;
import com.eldelin.fuugo.ui.cast.PlaybackState;

final class LiveHomeSelectionListener implements ContentSelectionListener {


    private final LiveHomeActivity activity;

    LiveHomeSelectionListener(final LiveHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(Content item) {
        new StringBuilder("onSelected() - ").append(item);

        // Local playback, or remote playback not in PLAYING, is left alone and loadingRemote keeps
        // its value.
        if (activity.getSource() == PlaybackSource.REMOTE
                && activity.getPlaybackState() == PlaybackState.PLAYING) {
            activity.stopRemotePlayback();
            activity.loadingRemote = true;
        }

        activity.selectedItem = LiveHomeActivity.selectItem(activity, item);
        // item must be non-null, since its position is read here.
        activity.sections.requestPlayback(item.getPosition());
    }
}
