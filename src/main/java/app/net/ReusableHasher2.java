package app.net;

import app.buffer.ByteSource;
import app.buffer.Hasher;
import app.buffer.OctoBuffer;

/**
 * Hasher that writes its result into another hasher.
 */
public abstract class ReusableHasher2 implements Hasher {

	@Override
	public final int hash(ByteSource bytes) {
		// The source feeds its bytes back into this hasher, and its return value is passed
		// through.
		return bytes.fill(this);
	}

	/**
	 * Prepares the instance to make a new hash.
	 */
	public abstract void reset();

	/**
	 * Writes the hash to the given hasher.
	 *
	 * @param buffer	Receives the hash data.
	 */
	public abstract void writeTo(Hasher buffer);

	/**
	 * Returns the size of the hash in bytes.
	 *
	 * @return		The size of the hash in bytes.
	 */
	public abstract int available();

	@Override
	public abstract int hash(byte[] hashData, int startPos, int length);

	/**
	 * Returns the hash as a new byte array of size <i>available()</i>.
	 *
	 * @return	A byte array containing the hash data
	 */
	public final byte[] hash() {
		byte[] data = new byte[available()];
		OctoBuffer buffer = new OctoBuffer(data);

		writeTo(buffer);

		// writeTo must put exactly available() bytes into the given array; a buffer that grew or
		// replaced its array fails the assertion.
		if (buffer.available() != this.available() ||
			buffer.data != data) {

            Assert.fail("octoshape.crypto.ReusableHasherSigner.java(ReusableHasherSigner.java:83)");
        }

		return data;
	}

	@Override
	public int hash(int word) {
		// Only the low 8 bits of word are hashed.
		return hash(new byte[] {(byte) word}, 0, 1);
	}

	@Override
	public int hash(byte[] hashData) {
		// A null array throws NullPointerException here.
		return hash(hashData, 0, hashData.length);
	}
}
