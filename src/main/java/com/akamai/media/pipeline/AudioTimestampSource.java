package com.akamai.media.pipeline;

import android.media.AudioTrack;

/**
 * AudioWorker picks AudioTimestampV19 on API 19 and later and AudioTimestampFallback otherwise.
 * Read the getters only after getTimestamp returned true.
 */
interface AudioTimestampSource
{
	/**
	 * Fetch the latest timestamp from the audio device if possible.
	 *
	 * @param audioTrack The source track.
	 * @return True if a timestamp was retrieved. False otherwise.
	 */
	boolean getTimestamp(AudioTrack audioTrack);

	/**
	 * @return The nanoTime timebase corresponding to {@link #getFramePosition()}.
	 */
	long getNanoTime();

	/**
	 * @return The presentation position in frames corresponding to {@link #getNanoTime()}.
	 */
	long getFramePosition();
}
