/*
 * Wraps a ReusableHasher to compute an HMAC keyed digest. The constructor reads the key, derives
 * the inner and outer pads into keyPads and absorbs the inner pad. Callers feed data through the
 * hash methods; read2 then finishes the inner digest, hashes the outer pad with it, writes the
 * result and re-absorbs the inner pad for the next message.
 */
package app.net;

import app.buffer.ByteWriter;
import app.buffer.EndOfBufferException;
import app.buffer.OctoBuffer;

public final class HmacHasher extends ReusableHasher
{
	private final ReusableHasher hasher;
	private final int blockLength;
	private final byte[] keyPads;

	public HmacHasher(ReusableHasher hasher, int outputLength, int keyLength, ByteWriter keySource)
			throws EndOfBufferException {
		super(hasher.available(), outputLength);
		this.hasher = hasher;
		this.blockLength = 64;
		// The layout is the inner pad at 0..63, the outer pad at 64..127 and the inner digest from
		// 128 on.
		this.keyPads = new byte[Math.max(this.hasher.available(),
				outputLength * 2) + 128];
		byte[] key;
		if (keyLength <= this.blockLength) {
			// A short key is read straight into the fresh, zeroed array, so it is zero-padded to
			// the block length.
			key = this.keyPads;
		} else {
			key = new byte[keyLength];
		}

		if (keySource.read3(key, keyLength) != keyLength) {
			throw new EndOfBufferException();
		} else {
			// keys longer than a block are replaced by their hash
			if (keyLength > this.blockLength) {
				this.hasher.hash(key, 0, keyLength);
				this.hasher.writeTo(new OctoBuffer(this.keyPads));
			}

			// inner pad in the first block, outer pad in the second
			int i;
			for (i = 0; i < this.blockLength; ++i) {
				// The outer byte is computed before the inner XOR overwrites keyPads[i].
				this.keyPads[i + this.blockLength] = (byte) (this.keyPads[i] ^ 92);
				this.keyPads[i] = (byte) (this.keyPads[i] ^ 54);
			}

			this.absorbKeyPad();
		}
	}

	public final int hash(byte[] data) {
		return this.hasher.hash(data);
	}

	public final void reset() {
		this.hasher.reset();
		this.absorbKeyPad();
	}

	public final int read2(byte[] out, int offset) {
		this.hasher.read2(this.keyPads, this.blockLength << 1);
		// This hashes 64 + maxSize bytes starting at 64. With maxSize 20 that is bytes 64..147:
		// the outer pad followed by the inner digest.
		this.hasher.hash(this.keyPads, this.blockLength, this.blockLength
				+ this.maxSize);
		int written = this.hasher.read2(out, offset);
		this.absorbKeyPad();
		return written;
	}

	public final int hash(int value) {
		return this.hasher.hash(value);
	}

	public final int hash(byte[] data, int offset, int length) {
		return this.hasher.hash(data, offset, length);
	}

	private void absorbKeyPad() {
		this.hasher.hash(this.keyPads, 0, this.blockLength);
	}
}
