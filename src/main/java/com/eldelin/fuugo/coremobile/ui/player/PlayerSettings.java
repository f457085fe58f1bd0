/*
 * Mutable holder for a player config plus mute and controls flags; it defaults to unmuted with
 * controls shown.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.core.utils.PlayerConfig;

@Deprecated
public final class PlayerSettings {
    public PlayerConfig config;
    public boolean muted = false;
    public boolean showControls = true;

}
