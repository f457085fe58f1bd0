/*
 * Produces DSA signatures over whatever was fed to the wrapped hasher. hash and available delegate
 * to that hasher. writeTo turns its digest into an (r, s) pair using params and the private key,
 * writing each value at the digest's byte width.
 */
package app.net;

import app.buffer.Hasher;
import app.buffer.OctoBuffer;
import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.util.Random;

public final class DsaSigner extends ReusableHasher2 {

	private final ReusableHasher2 hasher;
	private final BigInteger privateKey;
	private final DSAParams params;

	public DsaSigner(DSAParams params, BigInteger privateKey) {
		this(RandomSource.getDefaultCodec(), params, privateKey);
	}

	private DsaSigner(ReusableHasher2 codec,
						 DSAParams params,
						 BigInteger privateKey) {

		this.hasher = codec;
		this.params = params;
		this.privateKey = privateKey;

		// q must have exactly as many bits as the digest; for example, a 20-byte digest needs a
		// 160-bit q.
		if (params.getQ().bitLength() != hasher.available() * 8) {
			Assert.assertTrue(false, "octoshape.crypto.java.DSAsigner.java(DSAsigner.java:25)");
		}
	}

	@Override
    public final void reset() {
		hasher.reset();
	}

	@Override
    public final void writeTo(Hasher buffer) {
		BigInteger p = params.getP();
		BigInteger q = params.getQ();
		BigInteger g = params.getG();
		BigInteger qm1 = q.subtract(BigInteger.ONE);
		byte[] hashbytes = hasher.hash();
		BigInteger hashcode = new BigInteger(1, hashbytes);
		BigInteger r;
		BigInteger s;

		// The nonce k comes from hashing the private key bytes, fresh random bytes and the message
		// digest into two digests that fill randomBuffer. The loop retries with new random bytes
		// until neither r nor s is zero.
		do {
			OctoBuffer randomBuffer = new OctoBuffer(hasher.available() * 2);
			RandomSource.getInstance();
			Random rand = RandomSource.newRandom();
			byte[] privateBytes = privateKey.toByteArray();

			hasher.hash(privateBytes);
			rand.nextBytes(privateBytes);
			hasher.hash(privateBytes);
			hasher.hash(hashbytes);
			hasher.writeTo(randomBuffer);
			hasher.hash(privateBytes);
			hasher.hash(hashbytes);
			randomBuffer.fill(hasher);
			hasher.writeTo(randomBuffer);

			// Reducing mod q-1 and adding 1 keeps k in 1 to q-1; for example, q = 11 and a value
			// of 25 give 25 mod 10 + 1 = 6.
			BigInteger k  = new BigInteger(1, randomBuffer.takeBytes()).mod(qm1).add(BigInteger.ONE);
			BigInteger kInv = k.modInverse(q);
			r = g.modPow(k, p).mod(q);
			BigInteger s1 = privateKey.multiply(r);
			BigInteger s2 = s1.add(hashcode);
			BigInteger s3 = s2.multiply(kInv);
			s = s3.mod(q);
		} while ((r.equals(BigInteger.ZERO)) || (s.equals(BigInteger.ZERO)));

		AlgorithmFactory.writeFixed(buffer, hasher.available(), r);
		AlgorithmFactory.writeFixed(buffer, hasher.available(), s);
	}

	@Override
    public final int available() {
		return hasher.available() * 2;
	}

	@Override
    public final int hash(byte[] bytes, int offset, int length) {
		return hasher.hash(bytes, offset, length);
	}

	@Override
    public final int hash(int data) {
		return hasher.hash(data);
	}
}
