/*
 * Click listener that looks up the clicked position in the activity's adapter and opens that item,
 * reading the adapter rather than the items list.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

final class CatalogHomeItemClickListener implements AdapterView.OnItemClickListener {

    private final CatalogHomeActivity activity;

    CatalogHomeItemClickListener(final CatalogHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        CatalogHomeActivity.openItem(activity, activity.adapter.itemAt(position));
    }
}
