package com.akamai.media.pipeline;

import android.util.Pair;

/**
 * Utilities for extracting and manipulating codec configuration
 */
public final class CodecConfigs
{
	private static final byte[] START_CODE = new byte[]{ 0, 0, 0, 1 };

	/**
	 * Scan H.264 byte stream for sequence and picture parameter sets
	 */
	public static Pair<byte[], byte[]> extractParameterSets(byte[] data)
	{
		// Both results keep their leading 00 00 00 01 start code, and each is null when its NAL
		// unit is not found. Each set runs up to the next start code.
		byte[] sps = null;
		byte[] pps = null;

		// Start searching from the first byte
		int pos = findStartCode(data, 0);

		int spsStart = -1;
		int ppsStart = -1;

		// At most one of spsStart and ppsStart is open at a time. Opening one is followed by
		// continue, and the next pass closes it.
		while (pos != -1)
		{
			// Store any previous sequence or picture parameter set we found *before* storing the next
			if (spsStart >= 0)
			{
				sps = new byte[pos - spsStart];
				System.arraycopy(data, spsStart, sps, 0, sps.length);
				spsStart = -1;
			}
			else if (ppsStart >= 0)
			{
				// Keep at most 8 bytes of the PPS, including its start code
				pps = new byte[Math.min(8, pos - ppsStart)];
				System.arraycopy(data, ppsStart, pps, 0, pps.length);
				ppsStart = -1;
			}

			// Found what we needed in this buffer, don't search for more
			if ((sps != null) && (pps != null)) break;

			// The byte after the four-byte start code is the NAL header, and its low five bits
			// give the unit type.
			if ((data[pos + 4] & 0x1F) == 7)
			{
				// NAL unit type 7: sequence parameter set
				spsStart = pos;
				pos = findStartCode(data, pos + 4);

				continue;
			}

			if ((data[pos + 4] & 0x1F) == 8)
			{
				// NAL unit type 8: picture parameter set
				ppsStart = pos;
				pos = findStartCode(data, pos + 4);

				continue;
			}

			pos = findStartCode(data, pos + 4);
		}

		// An SPS still open at the end of the buffer takes the remainder
		if (spsStart >= 0)
		{
			sps = new byte[data.length - spsStart];
			System.arraycopy(data, spsStart, sps, 0, sps.length);
		}
		// Otherwise a PPS still open takes the remainder, clipped to 8 bytes
		else if (ppsStart >= 0)
		{
			int len = Math.min(8, data.length - ppsStart);
			pps = new byte[len];
			System.arraycopy(data, ppsStart, pps, 0, len);
		}

		return Pair.create(sps, pps);
	}

	private static int findStartCode(byte[] data, int start)
	{
		// Only four-byte start codes match. Arrays shorter than four bytes return -1.
		int maxIndex = data.length - 4;

		for (int i = start; i <= maxIndex; i++)
		{
			boolean match = true;

			// Compare against the start code
			for (int j = 0; j < 4; j++)
			{
				if (data[i + j] != START_CODE[j])
				{
					match = false;
					break;
				}
			}

			// If a match was found, we're done
			if (match) return i;
		}

		return -1;
	}

	// Format configuration data that specifies the AAC codec (the CSD-0 of the audio track)
	public static byte[] buildAudioSpecificConfig(int sampleRate, int numChannels)
	{
		// Match the sample rate against the known rates; the last match wins
		int srIndex = -1;

		for (int i = 0; i < SAMPLE_RATES.length; i++)
		{
			if (sampleRate == SAMPLE_RATES[i]) srIndex = i;
		}

		// Two bytes hold a 5-bit object type, a 4-bit sample-rate index and a 4-bit channel count.
		// Example: 44100 Hz stereo gives index 4 and the bytes 0x12 0x10.
		byte info1 = (byte) ((2 << 3) | (srIndex >> 1));
		byte info2 = (byte) (((srIndex & 0x01) << 7) | (numChannels << 3));

		byte[] ret = new byte[] { info1, info2 };
		return ret;
	}

	private final static int[] SAMPLE_RATES =
			new int[] { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350 };
}
