package com.eldelin.fuugo.model.playback;

import com.eldelin.fuugo.model.content.Content;

/**
 * Callback receiving the selected Content together with a listener argument.
 */
public interface SelectionListener {
    public void onItemSelected(SelectionListener listener, Content content);
}
