/*
 * Click listener that opens the episode at the clicked position through the activity.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.content.Content;

final class EpisodicPickerItemClickListener implements AdapterView.OnItemClickListener {

    private final EpisodicPickerActivity activity;

    EpisodicPickerItemClickListener(final EpisodicPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // The position indexes the episodes list, which must match the row order of the clicked
        // view, and an out-of-range position throws.
        Content item = activity.episodes.get(position);
        EpisodicPickerActivity.openItem(activity, item);
    }
}
