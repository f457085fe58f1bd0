/*
 * Selection listener that opens an item as soon as the list selection lands on it, so a new
 * selection opens items without any click.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

final class ContentPickerItemSelectionListener implements AdapterView.OnItemSelectedListener {


    private final ContentPickerActivity activity;


    ContentPickerItemSelectionListener(final ContentPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ContentPickerActivity.openItem(activity, activity.adapter.itemAt(position));
    }

    /**
     * Losing the selection leaves the picker as it is.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
