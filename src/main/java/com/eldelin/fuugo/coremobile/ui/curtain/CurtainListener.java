package com.eldelin.fuugo.coremobile.ui.curtain;

import com.eldelin.fuugo.model.content.Content;

/**
 * What a curtain tells the player's controls when it is selected.
 */
@Deprecated
public interface CurtainListener {
    void onMediaItemSelected(Content item);

    void onAuthorizationRequired();
}
