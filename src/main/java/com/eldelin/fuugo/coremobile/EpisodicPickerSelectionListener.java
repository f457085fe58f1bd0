/*
 * Selection listener for the selector view: it acts on a new selection only while that view has
 * focus, and clears the picker's selection when nothing is selected.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.AdapterView;

final class EpisodicPickerSelectionListener implements AdapterView.OnItemSelectedListener {

    private final EpisodicPickerActivity activity;

    EpisodicPickerSelectionListener(final EpisodicPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selection changes that happen while the selector view lacks focus are ignored. The focus
        // listener selects the first selector when focus arrives.
        if (activity.selectorView.hasFocus()) {
            EpisodicPickerActivity.selectSelector(activity, activity.selectorAdapter.itemAt(position));
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        EpisodicPickerActivity.clearSelection(activity);
    }
}
