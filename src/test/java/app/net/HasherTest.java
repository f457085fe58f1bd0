/*
 * Checks the two codecs from RandomSource against known MD5 and SHA-1 digests, and HmacHasher
 * built on each, including keys longer than a block. getAltCodec yields 16-byte digests and
 * getDefaultCodec yields 20-byte ones.
 */
package app.net;

import static org.junit.Assert.*;

import app.buffer.ByteArray;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.Test;

public class HasherTest {
    private static byte[] text(String s) {
        // ISO-8859-1 maps each char below 256 to exactly one byte, so each message hashes as the
        // bytes written in the source.
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String digest(ReusableHasher2 hasher, String message) {
        // Feeds the message; the argument-less hash call then returns the digest, which is
        // hex-encoded for comparison.
        hasher.hash(text(message));
        return HexFormat.of().formatHex(hasher.hash());
    }

    private static HmacHasher hmac(ReusableHasher hasher, int length, byte[] key) throws Exception {
        // The key length is passed separately from the key bytes, and length is the digest size of
        // the underlying codec: 16 for MD5 and 20 for SHA-1.
        return new HmacHasher(hasher, length, key.length, new ByteArray(key));
    }

    @Test
    public void theCodecsGiveThePublishedMd5AndSha1Digests() {
        ReusableHasher md5 = RandomSource.getAltCodec();
        // The empty message hashes with no data fed in before the digest is taken.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", digest(md5, ""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", digest(md5, "abc"));
        // Several blocks, and the hasher is ready again after each digest.
        assertEquals("57edf4a22be3c955ac49da2e2107b67a",
                digest(md5, "12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
        ReusableHasher sha1 = RandomSource.getDefaultCodec();
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", digest(sha1, "abc"));
        assertEquals("84983e441c3bd26ebaae4aa1f95129e5e54670f1",
                digest(sha1, "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq"));
    }

    @Test
    public void hmacGivesThePublishedDigestsForShortAndLongKeys() throws Exception {
        HmacHasher md5 = hmac(RandomSource.getAltCodec(), 16, text("Jefe"));
        assertEquals("750c783e6ab0b503eaa86e310a5db738", digest(md5, "what do ya want for nothing?"));
        // The key stays in force for the next message.
        assertEquals("750c783e6ab0b503eaa86e310a5db738", digest(md5, "what do ya want for nothing?"));
        HmacHasher sha1 = hmac(RandomSource.getDefaultCodec(), 20, text("Jefe"));
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", digest(sha1, "what do ya want for nothing?"));

        // A key longer than a block is hashed first.
        byte[] longKey = new byte[80];
        // 80 bytes of 0xaa exceed the 64-byte block that both hashes use.
        Arrays.fill(longKey, (byte) 0xaa);
        String message = "Test Using Larger Than Block-Size Key - Hash Key First";
        assertEquals("6b1ab7fe4bd7bf8f0b62e6ce61b9d0cd", digest(hmac(RandomSource.getAltCodec(), 16, longKey), message));
        assertEquals("aa4ae5e15272d00e95705637ce8a3b55ed402112", digest(hmac(RandomSource.getDefaultCodec(), 20, longKey), message));
    }
}
