/*
 * Timestamp source that never has a device timestamp: getTimestamp always returns false, so
 * callers must not read the nano time or frame position, which throw.
 */
package com.akamai.media.pipeline;

import android.media.AudioTrack;

final class AudioTimestampFallback implements AudioTimestampSource
{
    public AudioTimestampFallback()
    {
    }

    @Override
    public final boolean getTimestamp(AudioTrack audioTrack)
    {
        return false;
    }

    @Override
    public final long getNanoTime()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final long getFramePosition()
    {
        throw new UnsupportedOperationException();
    }
}
