/*
 * Maps a segment index from one bitrate to another and reports bitrate limits and buffer figures.
 */
package com.akamai.media;

public interface SwitchController {
    public int getSegmentIndex(int segmentIndex, int newBitrate, int oldBitrate);
    public int getMaxBitrate();
    public int getMinBitrate();
    public int getBufferLength();
    public int getBufferedCount();
}
