/*
 * A Digest that wraps another digest and signs its output with a DSA key. hash and reset pass
 * straight to the wrapped digest. writeTo takes the finished digest and fits it to one byte less
 * than the key's modulus length. It then reads the result as a non-negative BigInteger, signs it,
 * and writes the signature sized to the modulus length.
 */
package app.net;

import java.math.BigInteger;
import app.buffer.BigIntegers;
import app.buffer.Collection;

public final class DsaSigner2 extends Digest {

    private final Digest source;

    private final DsaKey key;

    private final boolean strict;


    /**
     * The byte parameter only tells this constructor apart from the public one. strict is always
     * false here.
     */
    private DsaSigner2(Digest source, DsaKey key, byte unused) {
        this.source = source;
        this.key = key;
        this.strict = false;
    }

    @Override
    final public int hash(byte data[], int offset, int length) {
        return source.hash(data, offset, length);
    }

    @Override
    final public int hash(int value) {
        return source.hash(value);
    }

    @Override
    final public int available() {
        // The output size is the byte count BigIntegers.bytesForBits gives for the modulus bit
        // length, and writeTo uses it both for fitting and for writing.
        return BigIntegers.bytesForBits(key.modulus.bitLength());
    }


    @Override
    final public void writeTo(Collection out) {
        byte[] bytes = source.hash();

        // A null result from fit ends writeTo with nothing written to out.
        bytes = BigIntCodec.fit(bytes, this.available() - 1);

        if (bytes == null) {
            return;
        }

        // Signum 1 makes the bytes read as a non-negative number even when the first byte has its
        // top bit set.
        BigInteger bigInteger = new BigInteger(1, bytes);

        bytes = BigIntCodec.sign(bigInteger, this.key, this.strict);
        BigIntCodec.write(bytes, out, this.available());
    }

    @Override
    public final void reset() {
        source.reset();
    }

    public DsaSigner2(Digest source, DsaKey key) {
        this(source, key, (byte) 0);
    }
}
