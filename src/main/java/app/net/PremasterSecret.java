/*
 * Collects RSA-encrypted premaster bytes through the hash methods. writeTo then decrypts them with
 * the key, removes the PKCS#1 padding and feeds the 48-byte secret to the target hasher.
 */
package app.net;

import app.buffer.BigIntegers;
import app.buffer.Hasher;
import app.buffer.OctoBuffer;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.SignatureException;

public final class PremasterSecret extends ReusableHasher2
{
	private final OctoBuffer buffer;
	private final RsaKey key;
	private final boolean strict;

	private PremasterSecret(RsaKey key, byte unused) {
		this.buffer = new OctoBuffer();
		this.key = key;
		this.strict = false;
	}

	/**
	 * Reports 48, the length of the secret that writeTo produces.
	 */
	public final int available() {
		return 48;
	}

	public final void writeTo(Hasher target) {
		// The collected bytes are read as an unsigned big-endian integer.
		BigInteger encrypted = new BigInteger(1, this.buffer.takeBytes());
		byte[] padded = BigIntegers.toMagnitudeBytes(RsaEngine.apply(encrypted, this.key,
				this.strict));
		byte[] secret = null;

		try {
			secret = RsaEngine.unpad(padded);
		} catch (SignatureException ex) {
			Log.logMessage(
					"Incorrect PKCS#1 padding: " + ex.getMessage(),
					10, "RSAPMS");
		}

		// a missing or malformed secret is replaced by random bytes
		if (secret == null || secret.length != 48) {
			// The target always receives exactly 48 bytes, whether or not decryption and unpadding
			// succeeded; a padding failure is only logged.
			secret = new byte[48];
			RandomSource.getInstance();
			new SecureRandom().nextBytes(secret);
		}

		target.hash(secret);
	}

	public PremasterSecret(RsaKey key) {
		this(key, (byte) 0);
	}

	public final int hash(byte[] data, int offset, int length) {
		return this.buffer.hash(data, offset, length);
	}

	public final int hash(int value) {
		return this.buffer.hash(value);
	}

	public final void reset() {
	}
}
