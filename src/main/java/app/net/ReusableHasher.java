/*
 * Base for digests with a fixed output. maxSize is the full digest length, blockSize is the length
 * handed on, and buffer is scratch space for finishing. fill finishes the digest via read2 into
 * buffer and feeds its first blockSize bytes to a target. writeTo passes the whole stream instead
 * when no truncation is needed.
 */
package app.net;

import app.buffer.ByteStream;
import app.buffer.Hasher;

public abstract class ReusableHasher extends ReusableHasher2 implements ByteStream
{
	protected final int maxSize;
	protected final int blockSize;
	protected byte[] buffer;

	public final int available() {
		return this.blockSize;
	}

	protected ReusableHasher(int maxSize, int blockSize) {
		this.maxSize = maxSize;
		this.blockSize = blockSize;
		if (blockSize <= 0) {
			Assert.fail("streamco.crypto.ReusableHasher.java(ReusableHasher.java:18)");
		}

		if (maxSize < blockSize) {
			Assert.fail(maxSize + " < " + blockSize);
		}

		// The buffer holds at least a full digest and at least two blocks.
		this.buffer = new byte[Math.max(maxSize, blockSize * 2)];
	}

	public final int fill(Hasher target) {
		this.read2(this.buffer, 0);
		return target.hash(this.buffer, 0, this.blockSize);
	}

	public final void writeTo(Hasher target) {
		if (this.blockSize == this.maxSize) {
			target.hash(this);
		} else {
			this.fill(target);
		}

	}

	public abstract int read2(byte[] out, int offset);
}
