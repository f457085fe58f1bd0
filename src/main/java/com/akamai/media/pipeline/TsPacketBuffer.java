/*
 * Holds one 187-byte packet copied from a larger array and reads big-endian unsigned values from
 * it, each read advancing a shared position cursor.
 */
package com.akamai.media.pipeline;

public final class TsPacketBuffer
{
	public TsPacketBuffer()
	{
		this.buffer = new byte[187];
	}

	/**
	 * Working buffer for read operations
	 */
	byte[] buffer = null;

	/**
	 * Read position into the byte array
	 */
	public int position = 0;

	public final void loadPacket(byte[] _dataBuffer, int offset)
	{
		System.arraycopy(_dataBuffer, offset, this.buffer, this.position, 187);
	}

	public final int readByte()
	{
		int result = readUnsigned(this.buffer, this.position, 1);
		this.position += 1;
		return result;
	}

	public final int readShort()
	{
		int result = readUnsigned(this.buffer, this.position, 2);
		this.position += 2;
		return result;
	}

	/**
	 * Combines count bytes, most significant first, so the bytes 0x01 0x02 read as a short give
	 * 258.
	 */
	private static int readUnsigned(byte[] buffer, int start, int count)
	{
		int result = (buffer[start] & 0xFF);
		for (int i = start + 1; i < start + count; i++)
		{
			result <<= 8;
			result |= (buffer[i] & 0xFF);
		}
		return result;
	}
}
