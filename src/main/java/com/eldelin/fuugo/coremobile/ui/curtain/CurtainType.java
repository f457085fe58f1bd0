package com.eldelin.fuugo.coremobile.ui.curtain;

/**
 * The layers a player's controls can show above the channel list.
 */
@Deprecated
public enum CurtainType {
    VIDEO_INFO, MINI_EPG, SETTINGS, WEBVIEW
}
