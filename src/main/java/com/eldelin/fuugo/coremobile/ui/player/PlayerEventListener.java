package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.core.account.AgeVerificationCallback;
import com.eldelin.fuugo.player.api.MediaItem;

/**
 * What a player fragment asks of its screen besides the view callbacks.
 */
@Deprecated
public interface PlayerEventListener {
    void onPlayerPrepared();

    boolean isAgeVerificationEnabled();

    void verifyAgeWithSeekOffset(MediaItem item, int skip, AgeVerificationCallback callback);
}
