/*
 * A Digest bound to a DSA public key. hash and reset pass to the wrapped digest, and available
 * reports the modulus length in bytes. writeTo always throws StopRuntimeException, so this wrapper
 * never writes output itself.
 */
package app.net;

import app.buffer.BigIntegers;
import app.buffer.Collection;

public final class DsaStream extends Digest {

    private final Digest source;

    /**
     * Assigned only in the constructor; available reads its modulus.
     */
    private DsaPublicKey key;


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
        return BigIntegers.bytesForBits(this.key.modulus.bitLength());
    }


    @Override
    final public void writeTo(Collection out) {
        throw new StopRuntimeException();
    }

    @Override
    public final void reset() {
        source.reset();
    }

    public DsaStream(Digest source, DsaPublicKey key) {
        this.source = source;
        this.key = key;
    }
}
