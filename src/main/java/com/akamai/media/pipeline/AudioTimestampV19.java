/*
 * Wraps one reusable android.media.AudioTimestamp: getTimestamp fills it from the given track
 * through AudioTrack.getTimestamp, and both getters then read the nano time and frame position
 * from that last fill.
 */
package com.akamai.media.pipeline;

import android.annotation.TargetApi;
import android.media.AudioTrack;

@TargetApi(19)
final class AudioTimestampV19 implements AudioTimestampSource
{
    public AudioTimestampV19()
    {
        this.timestamp = new android.media.AudioTimestamp();
    }
    
    private final android.media.AudioTimestamp timestamp;

	@Override
    public final boolean getTimestamp(AudioTrack audioTrack)
    {
        return audioTrack.getTimestamp(this.timestamp);
    }

    @Override
    public final long getNanoTime()
    {
        return this.timestamp.nanoTime;
    }

    @Override
    public final long getFramePosition()
    {
        return this.timestamp.framePosition;
    }
}
