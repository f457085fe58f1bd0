/*
 * Mutable, serializable playback settings held in QualityUrl.drm. Defaults are zero duration, not
 * live, NATIVE seeking and no autoplay.
 */
package com.eldelin.fuugo.player.api;

import java.io.Serializable;

public final class PlayerParam implements Serializable {
    private int retryCount = 0;
    public long duration = 0L;
    public boolean live = false;
    public SeekMode seekMode = SeekMode.NATIVE;
    public boolean autoPlay = false;

    @Override
    public final String toString() {
        // Only the seek mode and duration appear in this text; the live and autoPlay flags are
        // left out.
        return "PlayerParam@seek=" + seekMode + ", duration=" + duration;
    }
}
