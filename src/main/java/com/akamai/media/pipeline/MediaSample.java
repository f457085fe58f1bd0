package com.akamai.media.pipeline;

/**
 * One downloaded segment queued to the workers, with the timing the player gives it.
 */
public final class MediaSample
{
	// The same numbers as TsExtractor's track types.
	public static final int TYPE_ALL = 0;
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_DATA = 3;

	private static int created = 0;

	public final byte[] data;
	public final String url;
	public final boolean discontinuity;
	public final boolean forceFormatChange;
	public final boolean endOfStream;
	public final int type;
	public final int startOffsetSec;
	public final int bitrate;
	/**
	 * Seconds into the segment where a seek landed; frames before it are not shown.
	 */
	public final int seekOffsetSec;
	/**
	 * Running count of samples, for the log.
	 */
	public final int sequence;

	public MediaSample(byte[] data, String url, boolean discontinuity, boolean forceFormatChange, boolean endOfStream,
			int type, int startOffsetSec, int bitrate, int seekOffsetSec)
	{
		this.data = data;
		this.url = url;
		this.discontinuity = discontinuity;
		this.forceFormatChange = forceFormatChange;
		this.endOfStream = endOfStream;
		this.type = type;
		this.startOffsetSec = startOffsetSec;
		this.bitrate = bitrate;
		this.seekOffsetSec = seekOffsetSec;
		this.sequence = ++created;
	}
}
