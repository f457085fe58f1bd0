/*
 * Selection listener that opens an item as soon as the list selection lands on it, so a new
 * selection opens items without any click.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

final class CatalogHomeItemSelectionListener implements AdapterView.OnItemSelectedListener {


    private final CatalogHomeActivity activity;


    CatalogHomeItemSelectionListener(final CatalogHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        CatalogHomeActivity.openItem(activity, activity.adapter.itemAt(position));
    }

    /**
     * Losing the selection leaves the screen as it is.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
