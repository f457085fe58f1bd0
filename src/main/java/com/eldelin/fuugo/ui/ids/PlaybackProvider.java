package com.eldelin.fuugo.ui.ids;

/**
 * Base class for playback providers.
 */
public abstract class PlaybackProvider {
    private boolean initialized = false;

    /**
     * Returns the name of this provider.
     *
     * @return
     */
    abstract public String getName();

    /**
     * Wraps the given PlayerView and returns the decorated view.
     */
    public abstract PlayerView decorate(PlayerView delegate);
}
