/*
 * Maps packed short codes to hashing, signing or verifying objects. DSA signers and verifiers take
 * their key bytes as an unsigned integer, paired with one of two parameter sets from
 * DsaParamTable, and writeFixed feeds a big integer into a hasher at a fixed byte width.
 */
package app.net;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

import app.buffer.BufferReader;
import app.buffer.EndOfBufferException;
import app.buffer.Hasher;

public final class AlgorithmFactory extends RandomSource {

    @Override
    protected final ReusableHasher2 lookup(short packedSn) throws EndOfBufferException {
        switch(packedSn) {
        case -31467: 
            return signer(((BufferReader) null).readBytes(20), DsaParamTable.secondaryParams);

        case -31448: 
            return verifier(((BufferReader) null).readBytes(64), DsaParamTable.secondaryParams);

        case -30699: 
            return signer(((BufferReader) null).readBytes(20), DsaParamTable.primaryParams);

        case -30680: 
            return verifier(((BufferReader) null).readBytes(128), DsaParamTable.primaryParams);
            
        case 276: 
            return new Sha1Digest();

        case 12294:
            return new IdentityHasher();

        }
        // Any code not listed in the switch yields null rather than an exception.
        return null;
    }

    static void writeFixed(Hasher hasher, int arraySize, BigInteger value) {
        byte[] encoded = value.toByteArray();
        
        // pad with leading zeros up to arraySize
        int n = arraySize;
        // Example: with arraySize 20, a 19-byte encoding hashes one zero and then all 19 bytes. A
        // 21-byte encoding with a leading sign byte skips that first byte and hashes the last 20.
        while(n > encoded.length) {
            hasher.hash(0);
            n--;
        }
        hasher.hash(encoded, encoded.length - n, n);
    }


    private static ReusableHasher2 verifier(byte[] publicKey, DSAParams par) {
        BigInteger y = new BigInteger(1, publicKey);
        return new DsaVerifier(par, y);
    }

    private static ReusableHasher2 signer(byte[] privateKey, DSAParams par) {
        BigInteger x = new BigInteger(1, privateKey);
        return new DsaSigner(par, x);
    }
}
