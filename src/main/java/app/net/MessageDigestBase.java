/*
 * Base for a digest with 64-byte blocks, a 16-byte output and four 32-bit state words. Bytes are
 * packed little-endian into words, and words into a 16-word block; each full block goes to the
 * subclass's transform. read2 pads the message, appends its bit length, runs the final transform,
 * writes the state and resets.
 */
package app.net;

public abstract class MessageDigestBase extends ReusableHasher
{
	final int[] block = new int[16];
	int pendingWord;
	int blockIndex = 0;
	int byteIndex = 0;
	int totalBytes = 0;
	int stateA;
	int stateB;
	int stateC;
	int stateD;

	public final int hash(int value) {
		++this.totalBytes;
		// Each byte fills the next higher byte of the word: bytes 0x61 then 0x62 give pendingWord
		// 0x6261.
		this.pendingWord |= (value & 255) << this.byteIndex * 8;
		++this.byteIndex;
		if (this.byteIndex == 4) {
			this.appendWord(this.pendingWord);
			this.byteIndex = 0;
			this.pendingWord = 0;
		}

		return 1;
	}

	private void appendWord(int word) {
		this.block[this.blockIndex++] = word;
		if (this.blockIndex == 16) {
			this.transform();
			this.blockIndex = 0;
		}

	}

	public final int read2(byte[] out, int offset) {
		int length = this.totalBytes;
		// Appends the 0x80 byte after the message. The length was taken before this call, so the
		// padding byte is not counted.
		this.hash(-128);
		if (this.byteIndex != 0) {
			this.appendWord(this.pendingWord);
		}

		// If padding leaves blockIndex at 15, the zero appended there fills the block, runs
		// transform and wraps the index to 0. Zeros then continue up to index 14.
		while (this.blockIndex != 14) {
			this.appendWord(0);
		}

		// message length in bits, low word first
		this.block[14] = length << 3;
		this.block[15] = length >>> 29;
		this.transform();
		writeWordLE(out, offset + 0, this.stateA);
		writeWordLE(out, offset + 4, this.stateB);
		writeWordLE(out, offset + 8, this.stateC);
		writeWordLE(out, offset + 12, this.stateD);
		this.reset();
		return 16;
	}

	MessageDigestBase() {
		super(16, 16);
		this.reset();
	}

	public final int hash(byte[] data, int offset, int length) {
		int end = offset + length;

		// Completes a partial word one byte at a time before packing whole words.
		while (this.byteIndex != 0) {
			if (offset >= end) {
				return length;
			}

			this.hash((int) data[offset++]);
		}

		while (offset + 4 < end) {
			int word = (data[offset + 3] << 24) + ((data[offset + 2] & 255) << 16)
					+ ((data[offset + 1] & 255) << 8) + (data[offset++] & 255);
			offset += 3;
			this.totalBytes += 4;
			this.appendWord(word);
		}

		while (offset < end) {
			this.hash((int) data[offset++]);
		}

		return length;
	}

	abstract void transform();

	private static void writeWordLE(byte[] out, int offset, int word) {
		int second = offset + 1;
		out[offset] = (byte) (word >>> 0);
		int third = second + 1;
		out[second] = (byte) (word >>> 8);
		out[third] = (byte) (word >>> 16);
		out[third + 1] = (byte) (word >>> 24);
	}
}
