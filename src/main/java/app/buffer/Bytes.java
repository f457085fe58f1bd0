package app.buffer;

import app.platform.PlatformFactory;

import java.util.Random;

/**
 * Byte-array helpers. RANDOM is seeded once from the platform, so an equal seed replays the same
 * sequence.
 */
public final class Bytes {

    /**
     * Shared pseudo-random number generator seeded by the platform.
     * <p>
     * This generator is not cryptographically strong.
     */
    public static final Random RANDOM = new Random(PlatformFactory.getInstance().seed());

    /**
     * Hashes a byte range by multiplying the running hash by 17 and adding each byte.
     * 
     * @param bytes the bytes to hash
     * @param start an offset into the first byte from which to derive data
     * @param len the number of bytes to use
     * @param hash a start value for treatment as a hash
     * @return a hash-value for the given bytes
     * @throws IndexOutOfBoundsException if the range-coordinates are invalid for the
     *             byte-array argument
     * @throws NullPointerException if <code>bytes</code> is <code>null</code>
     */
    public static final int hashBytes(final byte[] bytes, final int start, final int len, int hash) {
        // len 0 returns hash unchanged. Bytes are signed, so 0xFF adds -1. {1, 2} from 0 gives
        // 1*17 + 2 = 19. Overflow wraps silently.
        final int end = start + len;
        for (int i = start; i < end; i++) {
            hash = (hash * 17) + bytes[i];
        }
        return hash;
    }

    /**
     * Parses a 32-bit big-endian number.
     * 
     * @param bytes an array of at least {@code i+4} bytes
     * @param i the offset of the most significant byte
     * @return the signed number in the byte range delimited
     */
    public static final int readIntBE(final byte[] bytes, final int i) {
        // Masking with 0xFF stops sign extension: {0x12, 0x34, 0x56, 0x78} gives 0x12345678, and a
        // first byte of 0x80 or more gives a negative result.
        return (((int) bytes[i] & 0xFF) << 24) | (((int) bytes[i + 1] & 0xFF) << 16) | (((int) bytes[i + 2] & 0xFF) << 8)
            | (((int) bytes[i + 3] & 0xFF) << 0);
    }

    /**
     * Parses a 64-bit big-endian value.
     * 
     * @param bytes an array of at least {@code i+8} bytes
     * @param i the offset of the most significant byte
     * @return the signed number in the byte range delimited
     */
    public static final long readLongBE(final byte[] bytes, final int i) {
        // The low word is masked so its sign does not spill into the high word. The halves do not
        // overlap, so adding equals or-ing.
        return ((long) Bytes.readIntBE(bytes, i + 4) & 0xFFFFFFFFL)
            + (((long) Bytes.readIntBE(bytes, i)) << 32);
    }

    /**
     * Derives a hash from a prefix of the given source.
     * 
     * @param bytes the bytes to hash
     * @param len the number of bytes to use
     * @return a hash for the given prefix, starting from zero
     * @throws IndexOutOfBoundsException if <code>len</code> exceeds the array
     * @throws NullPointerException if <code>bytes</code> is <code>null</code>
     */
    public static final int hashPrefix(final byte[] bytes, final int len) {
        // Same as hashBytes from offset 0 with seed 0.
        return Bytes.hashBytes(bytes, 0, len, 0);
    }
}
