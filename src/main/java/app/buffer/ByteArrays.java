package app.buffer;

import app.util.collect.Comparator;

/**
 * Array helpers.
 */
public final class ByteArrays {
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /** Sorts the array in place by the comparator; equal elements keep their order */
    public static void sort(Comparator comparator, Object[] array) {
        java.util.Arrays.sort(array, comparator::compare);
    }
}
