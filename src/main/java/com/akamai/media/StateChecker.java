/*
 * Two queries: whether the player is ready and whether it is buffering.
 */
package com.akamai.media;

public interface StateChecker {
    public boolean isReady();
    public boolean isBuffering();
}
