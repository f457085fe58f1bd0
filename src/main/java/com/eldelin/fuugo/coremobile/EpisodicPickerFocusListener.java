/*
 * Focus listener for the episodic picker's selector view: gaining focus selects the first
 * selector, and losing focus clears the picker's selection.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

final class EpisodicPickerFocusListener implements View.OnFocusChangeListener {

    private final EpisodicPickerActivity activity;

    EpisodicPickerFocusListener(final EpisodicPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // With an empty selector adapter, gaining focus selects nothing and leaves the current
            // state alone.
            if (activity.selectorAdapter.getCount() > 0) {
                EpisodicPickerActivity.selectSelector(activity, activity.selectorAdapter.itemAt(0));
            }
        } else {
            EpisodicPickerActivity.clearSelection(activity);
        }
    }



}
