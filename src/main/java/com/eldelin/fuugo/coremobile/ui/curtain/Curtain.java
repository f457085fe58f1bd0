package com.eldelin.fuugo.coremobile.ui.curtain;

import com.eldelin.fuugo.model.content.Content;

/**
 * One layer of the player's controls. A curtain of an item (a related link) hands that item to its
 * listener when it is selected.
 */
@Deprecated
public class Curtain {
    public final CurtainType type;
    public final Content item;
    public CurtainListener listener;

    public Curtain(CurtainType type) {
        this(type, null);
    }

    public Curtain(CurtainType type, Content item) {
        this.type = type;
        this.item = item;
    }

    /**
     * The mini EPG follows the channel list while it scrolls.
     */
    public boolean isCallbackDuringFling() {
        return type == CurtainType.MINI_EPG;
    }

    public void onSelected() {
        if (item != null) {
            listener.onMediaItemSelected(item);
        }
    }

    @Override
    public String toString() {
        return type + (item != null ? " " + item.getTitle() : "");
    }
}
