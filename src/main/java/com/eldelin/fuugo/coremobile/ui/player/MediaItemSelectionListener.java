/*
 * Callback for a content item that was chosen, as the quality click listeners report it.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.model.content.Content;

public interface MediaItemSelectionListener {
    void onMediaItemChosen(Content item);
}
