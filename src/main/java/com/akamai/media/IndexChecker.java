/*
 * Per-bitrate queries for whether content is loaded and ready.
 */
package com.akamai.media;

public interface IndexChecker {
    public boolean isLoadedAt(int bitrate);
    public boolean isReadyAt(int bitrate);
}
