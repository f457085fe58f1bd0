/*
 * Read-only view of a playback: its content, index, active and locked state, plus release.
 */
package com.eldelin.fuugo.model.playback;

import com.eldelin.fuugo.model.content.Content;

public interface PlaybackSession {
    public Content getContent();

    public int getIndex();

    public boolean isActive();

    public boolean isLocked();

    public void release();
}
