/*
 * A collection of Content that takes items, optionally with a tag, can be cleared, checked for
 * emptiness or acceptance, and registers SelectionListeners.
 */
package com.eldelin.fuugo.model.playback;

import com.eldelin.fuugo.model.content.Content;

public interface ContentCollection {
    public void addListener(SelectionListener listener);

    public void addItem(Content item);

    public void addItemWithTag(Content item, Object tag);

    public void clear();

    public boolean isEmpty();

    public boolean accepts(Content item);

    public void removeListener(SelectionListener listener);
}
