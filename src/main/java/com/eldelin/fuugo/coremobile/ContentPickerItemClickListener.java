/*
 * Click listener that looks up the clicked position in the activity's adapter and opens that item,
 * reading the adapter rather than the items list.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

final class ContentPickerItemClickListener implements AdapterView.OnItemClickListener {

    private final ContentPickerActivity activity;

    ContentPickerItemClickListener(final ContentPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ContentPickerActivity.openItem(activity, activity.adapter.itemAt(position));
    }
}
