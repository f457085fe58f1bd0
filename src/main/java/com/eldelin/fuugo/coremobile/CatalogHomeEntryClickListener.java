/*
 * Click listener that maps a clicked row position into the activity's items list and opens that
 * content through the activity.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.content.Content;

final class CatalogHomeEntryClickListener implements AdapterView.OnItemClickListener {

    private final CatalogHomeActivity activity;

    CatalogHomeEntryClickListener(final CatalogHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes items directly, so that list must keep the same order as the rows
        // on screen.
        Content item = activity.items.get(position);
        CatalogHomeActivity.openContent(activity, item);
    }
}
