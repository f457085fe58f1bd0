/*
 * Selection listener for the episode list: a selected episode is opened at once, the same way a
 * click opens it, and losing the selection clears it.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.model.content.Content;

final class EpisodicPickerItemSelectionListener implements AdapterView.OnItemSelectedListener {


    private final EpisodicPickerActivity activity;


    EpisodicPickerItemSelectionListener(final EpisodicPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Content item = activity.episodes.get(position);
        EpisodicPickerActivity.openItem(activity, item);
    }

    /**
     * This uses the same clearSelection path that the selector listeners take when focus or
     * selection is lost.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        EpisodicPickerActivity.clearSelection(activity);
    }
}
