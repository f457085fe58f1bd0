package app.buffer;

import java.math.BigInteger;
import java.util.Random;

/**
 * Provides static methods on {@link BigInteger}.
 */
public final class BigIntegers {

    private static final BigInteger ZERO = BigInteger.valueOf(0L);

    /**
     * Returns a random big integer between the two given values.
     * 
     * @param low the lowest acceptable value (inclusive)
     * @param high the highest acceptable value (inclusive)
     * @param rnd a random-number generator
     * @return a random number between the given values
     * @throws IllegalArgumentException if <code>low</code> is greater than <code>high</code>
     * @throws NullPointerException if either parameter is <code>null</code>
     */
    public static BigInteger randomBetween(BigInteger low, BigInteger high, Random rnd) {
        int cmp = low.compareTo(high);
        if (cmp < 0) {
            // When low has at most half of high's bits, random values of high's bit length often
            // fall in range. With low 5 and high 1000, samples span 0 to 1023 and about 97% are
            // accepted.
            if (low.bitLength() <= (high.bitLength() / 2)) {
                // Sampling gives up after 1000 misses.
                for (int i = 0; i < 1000; i++) {
                    BigInteger val = new BigInteger(high.bitLength(), rnd);
                    if ((val.compareTo(low) >= 0) && (val.compareTo(high) <= 0)) {
                        return val;
                    }
                }
                // Fallback: r is below 2^(b-1), where b is the bit length of high - low. So low +
                // r never exceeds high, though only the lower part of the range is reachable.
                return new BigInteger(high.subtract(low).bitLength() - 1, rnd).add(low);
            } else {
                // Otherwise the range is shifted to [0, high - low]. Zero has bit length 0, so the
                // recursive call always takes the sampling branch.
                return randomBetween(BigIntegers.ZERO, high.subtract(low), rnd).add(low);
            }
        } else if (cmp > 0) {
            throw new IllegalArgumentException("min > max");
        } else {
            // Equal bounds return low without using rnd.
            return low;
        }
    }

    /**
     * Returns the big-endian two's-complement bytes of a big integer without a leading
     * zero byte.
     * 
     * @param value a big integer
     * @return the big-endian byte representation of the value
     */
    public static final byte[] toMagnitudeBytes(BigInteger value) {
        // toByteArray adds a zero sign byte when the top bit is set: 255 gives {0x00, 0xFF},
        // trimmed to {0xFF}. Zero gives {0x00}, trimmed to an empty array. Negative values are
        // unchanged.
        byte[] result = value.toByteArray();
        if (result[0] == 0) {
            final byte[] trimmed = new byte[result.length - 1];
            System.arraycopy(result, 1, trimmed, 0, trimmed.length);
            result = trimmed;
        }
        return result;
    }

    /**
     * Returns the canonical number of bytes required to hold the given number of bits.
     * 
     * @param bits the minimum number of bits that must hold the final bytes
     * @return the number of whole and fractional bytes required
     */
    public static final int bytesForBits(final int bits) {
        // For example, 0 gives 0, 8 gives 1 and 9 gives 2.
        return (bits + 8 - 1) / 8; // (bits + step-1)/step == ceiling(bits/step)
    }

    /**
     * Returns a random 64-bit number.
     * 
     * @return a random number with uniform probability
     */
    public static final long nextRandomLong() {
        return Bytes.RANDOM.nextLong();
    }
}
