package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.coremobile.ui.curtain.Curtain;

import java.util.Vector;

/**
 * The curtains a player screen gives its controls, in the order they are shown.
 */
@Deprecated
public final class CurtainLayers {
    final Vector<Curtain> curtains = new Vector<Curtain>();
    public boolean settingsExpanded = false;
    public boolean linksExpanded = false;

    public void addCurtain(Curtain curtain) {
        curtains.add(curtain);
    }
}
