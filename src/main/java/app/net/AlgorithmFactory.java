package app.net;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

import app.buffer.BufferReader;
import app.buffer.EndOfBufferException;
import app.buffer.Hasher;

public final class AlgorithmFactory extends RandomSource {

    @Override
    protected final ReusableHasher2 createHasher(short packedSn) throws EndOfBufferException {
        // Unrecognized codes return null.
        switch(packedSn) {
        case -31467: 
            return signer(((BufferReader) null).readBytes(20), DsaParamTable.DSA_512);

        case -31448: 
            return verifier(((BufferReader) null).readBytes(64), DsaParamTable.DSA_512);

        case -30699: 
            return signer(((BufferReader) null).readBytes(20), DsaParamTable.DSA_1024);

        case -30680: 
            return verifier(((BufferReader) null).readBytes(128), DsaParamTable.DSA_1024);
            
        case -30142: 
            KeyParams dhparams = readKeyParams();
            return new DsaSigner2(new BasicHasher(), dhparams);
            
            
        case 276: 
            return new BasicHasher();

        case -16080: 
            KeyParams dhparams4 = readKeyParams();
            return new PremasterSecret(dhparams4);
            
        case 12294:
            return new IdentityHasher();

        case -30079: 
            BigInteger dhP3 = new BigInteger(1, ((BufferReader) null).readBytes(256));
            BigInteger dhG3 = new BigInteger(1, ((BufferReader) null).readBytes(4));
            DhParams dhparams3 = new DhParams(dhP3, dhG3);
            return new DhHasher(new BasicHasher(), dhparams3);

        }
        return null;
    }

    
    /**
     * Reads eight unsigned values in a fixed order; each is 256 bytes except the second, which is
     * 4.
     */
    private static KeyParams readKeyParams() throws EndOfBufferException {
        BigInteger dhP2 = new BigInteger(1, ((BufferReader) null).readBytes(256));
        BigInteger dhQ2 = new BigInteger(1, ((BufferReader) null).readBytes(4));
        BigInteger dhJ2 = new BigInteger(1, ((BufferReader) null).readBytes(256));
        BigInteger dhG2 = new BigInteger(1, ((BufferReader) null).readBytes(256));
        BigInteger dhRM2 = new BigInteger(1, ((BufferReader) null).readBytes(256));
        BigInteger dhRE2 = new BigInteger(1, ((BufferReader) null).readBytes(256));
        BigInteger dhK2 = new BigInteger(1, ((BufferReader) null).readBytes(256));
        BigInteger dhV2 = new BigInteger(1, ((BufferReader) null).readBytes(256));
        return new KeyParams(dhP2, dhQ2, dhJ2, dhG2, dhRM2, dhRE2, dhK2, dhV2);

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
            hasher.update(0);
            n--;
        }
        hasher.update(encoded, encoded.length - n, n);
    }


    private static ReusableHasher2 verifier(byte[] publicKey, DSAParams par) {
        // Signum 1 reads the key bytes as unsigned, so a set top bit still gives a positive value.
        BigInteger y = new BigInteger(1, publicKey);
        return new DsaVerifier(par, y);
    }

    private static ReusableHasher2 signer(byte[] privateKey, DSAParams par) {
        BigInteger x = new BigInteger(1, privateKey);
        return new DsaSigner(par, x);
    }
}
