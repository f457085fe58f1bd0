/*
 * Runnable that fills the content picker from a content group, or shows a toast when the group has
 * nothing to show.
 */
package com.eldelin.fuugo.coremobile;

import android.content.res.Resources;

import java.util.Vector;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;

final class ContentPickerContentLoader implements Runnable {

    private final ContentPickerActivity activity;
    private final ContentGroup contentSource;

    ContentPickerContentLoader(final ContentPickerActivity activity, final ContentGroup contentSource) {
        this.activity = activity;
        this.contentSource = contentSource;
    }

    @Override
    public final void run() {
        Vector<Content> items = contentSource.getItems();
        // getItems must not return null, since size is read on it, and an empty group takes the
        // toast branch instead of showing an empty list.
        if (items.size() > 0) {
            ContentPickerActivity.showItems(activity, items);
        } else {
            final Resources resources = activity.getResources();
            final String noContentAvailable =
                    resources.getString(R.string.no_content_available_for);
            // The pattern is filled with the id of the activity's contentGroup field, which is a
            // separate reference from the contentSource read above.
            final String message = String.format(noContentAvailable, activity.contentGroup.getId());
            activity.showToastText(message);
        }
    }
}
