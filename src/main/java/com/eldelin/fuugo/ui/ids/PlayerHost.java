/*
 * Callbacks the activity hosting a PlayerFragment must provide: play notifications, resolver
 * lookup per item and seek requests.
 */
package com.eldelin.fuugo.ui.ids;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;

public interface PlayerHost {
    public void onPlayRequested(MediaItem video);

    public PlayerController getResolver(MediaItem video);

    public void requestSeek(ResolveListener listener, int seekPos);
}
