package com.akamai.media.pipeline;

import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * A track's format as found in the stream, turned into a MediaFormat for the decoder.
 */
final class TrackFormat
{
	private final String mime;
	private final int width;
	private final int height;
	private final int channelCount;
	private final int sampleRate;
	private final List<byte[]> csd;

	TrackFormat(String mime, int width, int height, int channelCount, int sampleRate, List<byte[]> csd)
	{
		this.mime = mime;
		this.width = width;
		this.height = height;
		this.channelCount = channelCount;
		this.sampleRate = sampleRate;
		this.csd = csd;
	}

	/**
	 * Codec-specific data goes in as csd-0, csd-1, ... in list order.
	 */
	MediaFormat toMediaFormat()
	{
		MediaFormat format = mime.startsWith("video/")
				? MediaFormat.createVideoFormat(mime, width, height)
				: MediaFormat.createAudioFormat(mime, sampleRate, channelCount);
		if (csd != null)
		{
			for (int i = 0; i < csd.size(); i++)
			{
				format.setByteBuffer("csd-" + i, ByteBuffer.wrap(csd.get(i)));
			}
		}
		return format;
	}
}
