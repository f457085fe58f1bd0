/*
 * Runnable that fills the catalog home screen from a content group, or shows a toast when the
 * group has nothing to show.
 */
package com.eldelin.fuugo.coremobile;

import android.content.res.Resources;

import java.util.Vector;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;

final class CatalogHomeContentLoader implements Runnable {

    private final CatalogHomeActivity activity;
    private final ContentGroup contentSource;

    CatalogHomeContentLoader(final CatalogHomeActivity activity, final ContentGroup contentSource) {
        this.activity = activity;
        this.contentSource = contentSource;
    }

    @Override
    public final void run() {
        Vector<Content> items = contentSource.getItems();
        // getItems must not return null, since size is read on it, and an empty group takes the
        // toast branch instead of showing an empty list.
        if (items.size() > 0) {
            CatalogHomeActivity.showItems(activity, items);
        } else {
            final Resources resources = activity.getResources();
            final String noContentAvailable = resources.getString(R.string.no_content_available_for);
            // The resource is a format pattern, filled with the id of the activity's page rather
            // than anything from the content group.
            final String message = String.format(noContentAvailable, activity.page.getId());
            activity.showToastText(message);
        }
    }
}
