/*
 * A ReusableHasher2 built from DSA parameters and a BigInteger. Hashing and reset go to an inner
 * hasher, which by default is RandomSource.getDefaultCodec(). It reports twice the inner hasher's
 * output length, and writeTo always throws StopRuntimeException.
 */
package app.net;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

import app.buffer.Hasher;

public final class DsaVerifier extends ReusableHasher2 {

    private final ReusableHasher2 source;
    private final DSAParams params;
    private final BigInteger value;


    public DsaVerifier(DSAParams params, BigInteger integer) {
        this(RandomSource.getDefaultCodec(), params, integer);
    }

    private DsaVerifier(ReusableHasher2 source, DSAParams params, BigInteger integer) {
        this.source = source;
        this.params = params;
        this.value = integer;

        // The inner hasher's output must have exactly as many bits as q. For example, a 160-bit q
        // requires available() to be 20, since 20 * 8 = 160.
        if (this.params.getQ().bitLength() != this.source.available() * 8) {
            Assert.assertTrue(false, "octoshape.crypto.java.DSAverifier.java(DSAverifier.java:23)");
        }
    }

    @Override
    public final int hash(byte[] data, int offset, int length) {
        return source.hash(data, offset, length);
    }

    @Override
    public final int available() {
        // Twice the inner length, so a 20-byte inner hasher gives 40.
        return 2 * source.available();
    }

    @Override
    public final void reset() {
        source.reset();
    }

    @Override
    public final int hash(int value) {
        return source.hash(value);
    }

    @Override
    public final void writeTo(Hasher out) {
        throw new StopRuntimeException();
    }

}
