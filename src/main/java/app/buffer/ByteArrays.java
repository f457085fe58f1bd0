package app.buffer;

import app.util.collect.Comparator;

/**
 * Array helpers.
 */
public final class ByteArrays {
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static final Object[] EMPTY_OBJECTS = new Object[0];

    public static boolean equals(byte[] first, byte[] second) {
        return java.util.Arrays.equals(first, second);
    }

    /** True when the first count bytes of both arrays are equal */
    public static boolean prefixEquals(byte[] first, byte[] second, int count) {
        return first.length >= count && second.length >= count
                && java.util.Arrays.equals(first, 0, count, second, 0, count);
    }

    /** A hash of the strings in order; null elements count as 0 */
    public static int hashCode2(String[] strings) {
        return java.util.Arrays.hashCode(strings);
    }

    /** Sorts the array in place by the comparator; equal elements keep their order */
    public static void sort(final Comparator comparator, Object[] array) {
        java.util.Arrays.sort(array, new java.util.Comparator<Object>() {
            @Override
            public int compare(Object first, Object second) {
                return comparator.compare(first, second);
            }
        });
    }
}
