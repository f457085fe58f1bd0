/*
 * Holds the listener that the quality buttons report chosen items to. It also styles a low/high
 * button pair so the selected level appears pressed.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.coremobile.Drawables;
import com.eldelin.fuugo.player.api.QualityLevel;

@Deprecated
public final class QualitySelector {
    final MediaItemSelectionListener listener;

    public QualitySelector(MediaItemSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * LOW shows the low button pressed and the high one normal, and HIGH does the reverse. Any
     * other level, or null, leaves both backgrounds unchanged.
     */
    public static void highlightQuality(View lowQualityButton, View highQualityButton, QualityLevel selected) {

        if (selected == QualityLevel.LOW) {
            lowQualityButton.setBackgroundResource(Drawables.shape_button_iconized_pressed);
            highQualityButton.setBackgroundResource(Drawables.selector_button_iconized);
        } else if (selected == QualityLevel.HIGH) {
            lowQualityButton.setBackgroundResource(Drawables.selector_button_iconized);
            highQualityButton.setBackgroundResource(Drawables.shape_button_iconized_pressed);
        }

    }
}
