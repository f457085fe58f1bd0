/*
 * Bridges the sections UI to LiveHomeActivity2 for navigation. The listener holds only the
 * activity reference and performs no checks, so each event's handling, null values included,
 * depends entirely on the activity method it reaches.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.ui.sections.NavigationListener;
import com.eldelin.fuugo.model.content.Content;

/**
 * Passes each section navigation event straight to LiveHomeActivity2. Movie and episodic launches
 * pass null as the second argument, and applications open through launchApplicationActivity.
 */
final class LiveHomeNavigationListener implements NavigationListener {

    private final LiveHomeActivity2 activity;

    LiveHomeNavigationListener(final LiveHomeActivity2 activity) {
        this.activity = activity;
    }

    /**
     * The config chosen by the sections travels with the address unchanged, so no player selection
     * happens in this listener.
     */
    @Override
    public final void onPlayerSelected(PlayerConfig playerConfig, DataAddress launchAddress) {
        activity.launchPlayer(playerConfig, launchAddress);
    }

    @Override
    public final void onMovieSelected(DataAddress launchAddress) {
        activity.launchMovie(launchAddress, null);
    }

    @Override
    public final void onEpisodicSelected(DataAddress launchAddress) {
        activity.launchEpisodicPicker(launchAddress, null);
    }

    @Override
    public final void onApplicationSelected(Content item) {
        activity.launchApplicationActivity(item);
    }

    /**
     * Web pages and applications arrive as Content items, while the other events carry only a
     * DataAddress.
     */
    @Override
    public final void onWebPageSelected(Content item) {
        activity.openWebPage(item);
    }

    @Override
    public final void onContentPickerSelected(DataAddress launchAddress) {
        activity.launchContentPicker(launchAddress);
    }

    @Override
    public final void onProductSelected(DataAddress launchAddress) {
        activity.launchProduct(launchAddress);
    }
}
