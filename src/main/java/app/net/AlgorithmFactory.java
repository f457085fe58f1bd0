package app.net;

import java.math.BigInteger;

import app.buffer.EndOfBufferException;
import app.buffer.Hasher;

public final class AlgorithmFactory extends RandomSource {

    @Override
    protected final ReusableHasher2 lookup(short packedSn) throws EndOfBufferException {
        // Unrecognized codes return null. The keyed codes (DSA, RSA, DH) are not offered: the
        // lookup is given no key to read them from.
        switch(packedSn) {
        case 276: 
            return new Sha1Digest();

        case 12294:
            return new IdentityHasher();

        }
        return null;
    }

    /**
     * Writes value as exactly arraySize big-endian bytes. Example: 255 encodes as 00 FF, so with
     * arraySize 4 two zero bytes come first, then 00 FF. A longer encoding loses its leading
     * bytes: 129 bytes with arraySize 128 drops the first, such as a sign byte.
     */
    static void writeFixed(Hasher hasher, int arraySize, BigInteger value) {
        byte[] encoded = value.toByteArray();
        
        // pad with leading zeros up to arraySize
        int n = arraySize;
        while(n > encoded.length) {
            hasher.hash(0);
            n--;
        }
        hasher.hash(encoded, encoded.length - n, n);
    }

}
