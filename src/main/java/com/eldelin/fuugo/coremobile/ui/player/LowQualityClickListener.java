/*
 * On tap, marks the low-quality button as selected, sets LOW as VideoFactory's default source, and
 * reports the item as chosen to the selector's listener.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.player.api.QualityLevel;
import com.eldelin.fuugo.video.VideoFactory;

final class LowQualityClickListener implements View.OnClickListener {
    final QualitySelector selector;
    final View firstButton;
    final View secondButton;
    final Content item;

    LowQualityClickListener(QualitySelector selector, View lowQualityButton, View highQualityButton, Content item) {
        this.selector = selector;
        this.firstButton = lowQualityButton;
        this.secondButton = highQualityButton;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // The low-quality button is passed first and the high-quality one second, the order
        // highlightQuality expects.
        QualitySelector.highlightQuality(firstButton, secondButton, QualityLevel.LOW);
        VideoFactory.setDefaultSource(QualityLevel.LOW);
        selector.listener.onMediaItemChosen(item);
    }
}
