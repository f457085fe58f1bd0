/*
 * Click listener for the selector view: a click opens the selector at that adapter position
 * through openSelector, whereas a selection only calls selectSelector.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

final class EpisodicPickerSelectorClickListener implements AdapterView.OnItemClickListener {

    private final EpisodicPickerActivity activity;


    EpisodicPickerSelectorClickListener(final EpisodicPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        EpisodicPickerActivity.openSelector(activity, activity.selectorAdapter.itemAt(position));
    }
}
