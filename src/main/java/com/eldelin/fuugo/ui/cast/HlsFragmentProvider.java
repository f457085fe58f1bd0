/*
 * Playback provider named hls whose decorate keeps a view that is already a CoverImageFragment and
 * otherwise returns a new one.
 */
package com.eldelin.fuugo.ui.cast;

import com.eldelin.fuugo.ui.ids.PlaybackProvider;
import com.eldelin.fuugo.ui.ids.PlayerView;

public final class HlsFragmentProvider extends PlaybackProvider {

    @Override
    public final String getName() {
        return "hls";
    }

    @Override
    public final PlayerView decorate(PlayerView playerView) {
        // Returning the same instance means decorating twice still yields a single cover fragment
        // instead of building a fresh one each time.
        return playerView instanceof CoverImageFragment ? playerView : new CoverImageFragment();
    }
}
