/*
 * Hash map from objects to primitive long values, chained like ObjectHashMap but with LongMapNode
 * buckets and its own null-key sentinel. Entries are added through put, which also grows and
 * rehashes the table inline. hashSum is the XOR of key hashes over a fixed start value and serves
 * as hashCode and as a quick reject in equals.
 */
package app.util.collect;

import app.buffer.TextBuilder;

public final class ObjectLongMap {
    /**
     * Plain Object sentinel, separate from ObjectHashMap's nullKey.
     */
    private static final Object nullKey = new Object();

    public volatile int size;
    volatile int hashSum;
    private int threshold;
    private final float loadFactor;
    /**
     * Returned by put when the key is new; fixed at 0.
     */
    public final long defaultValue;
    /**
     * put keeps the table length equal to threshold: both start at 17 and are set together on
     * growth.
     */
    public volatile LongMapNode[] table;

    public static Object maskNull(Object key) {
        return key == null ? nullKey : key;
    }

    private ObjectLongMap() {
        this.size = 0;
        this.hashSum = 1052688;
        this.threshold = Math.max(17, 1);
        this.loadFactor = 0.75f;
        this.defaultValue = 0L;
        table = new LongMapNode[17];
    }

    public ObjectLongMap(byte unused) {
        this();
    }

    public final int indexFor(int hash) {
        int h = hash % table.length;
        if (h < 0) {
            h += table.length;
        }
        return h;
    }

    /**
     * Returns the previous value, or defaultValue (0) for a new key, so a new key and an old value
     * of 0 look the same.
     */
    public final long put(Object key, long value) {
        key = maskNull(key);
        int hash = key.hashCode();
        int index = this.indexFor(hash);
        LongMapNode entry = table[index];
        while (entry != null) {
            // The key is compared with the node itself here, so only equals() can match
            if (hash == entry.hash && (key == entry || key.equals(entry.key))) {
                long result = entry.value;
                entry.value = value;
                return result;
            }
            entry = entry.next;
        }
        table[index] = new LongMapNode(key, hash, value, table[index]);
        hashSum ^= hash;
        // Grows when size reaches threshold * 0.75: with 17 slots the 13th key (13 >= 12.75) grows
        // the table to 33, then the 25th (25 >= 24.75) to 65.
        if (++size >= threshold * loadFactor) {
            threshold = Math.max(2, threshold * 2 - 1);
            LongMapNode[] oldTable = table;
            table = new LongMapNode[threshold];
            // Rehashes by relinking the existing nodes into the new array; chain order within a
            // bucket reverses.
            for (int i = 0; i < oldTable.length; i++) {
                LongMapNode entryToCopy = oldTable[i];
                while (entryToCopy != null) {
                    LongMapNode next = entryToCopy.next;
                    index = this.indexFor(entryToCopy.hash);
                    entryToCopy.next = table[index];
                    table[index] = entryToCopy;
                    entryToCopy = next;
                }
            }
        }
        return defaultValue;
    }

    @Override
    public final int hashCode() {
        return hashSum;
    }

    /**
     * Lists keys in bucket order, turning the sentinel back into null; the array has exactly size
     * slots, so size must match the chain count.
     */
    public final Object[] keysArray() {
        Object[] keys = new Object[size];
        int pointer = 0;
        int length = table.length;

        for (int i = 0; i < length; ++i) {
            for (LongMapNode entry = table[i]; entry != null; entry = entry.next) {
                Object key = entry.key;
                if (key == nullKey) {
                    key = null;
                }
                keys[pointer++] = key;
            }
        }

        return keys;
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null && other instanceof ObjectLongMap) {
            if (this == other) {
                return true;
            } else {
                ObjectLongMap map = (ObjectLongMap) other;
                // Unequal size or key-hash XOR rules out equality before any scan.
                if (hashSum != map.hashSum || size != map.size) {
                    return false;
                } else {
                    for (int i = 0; i < table.length; i++) {
                        LongMapNode entry = table[i];
                        while (entry != null) {
                            int otherIndex = map.indexFor(entry.hash);
                            LongMapNode otherEntry = map.table[otherIndex];
                            while (true) {
                                if (otherEntry == null) {
                                    return false;
                                }

                                // Values are primitive longs, so != is an exact comparison.
                                if (entry.hash == otherEntry.hash && (entry.key == otherEntry.key || entry.key.equals(otherEntry.key))) {
                                    if (entry.value != otherEntry.value) {
                                        return false;
                                    }
                                    break;
                                }
                                otherEntry = otherEntry.next;
                            }
                            entry = entry.next;
                        }
                    }
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public final String toString() {
        // Starting capacity assumes about 8 characters per entry plus 8.
        TextBuilder builder = new TextBuilder(size * 4 * 2 + 8);
        int capacity = table.length;
        if (size == 0) return "{}";
        {
            builder.appendChar('{');
            for (int c = 0; c < capacity; c++) {
                LongMapNode entry = table[c];
                while (entry != null) {
                    // The sentinel is printed as the text null rather than through its own
                    // toString.
                    if (entry.key == nullKey) {
                        builder.appendNullable("null");
                    } else {
                        builder.appendNullable(entry.key.toString());
                    }
                    builder.appendChar('=');
                    builder.appendLong(entry.value);
                    builder.appendChar(',');
                    entry = entry.next;
                }
            }
            // Replace trailing comma
            int last = builder.length - 1;
            if (last >= builder.length) {
                throw new IndexOutOfBoundsException();
            }
            // size is non-zero here, so at least one comma was written and last points at it.
            builder.chars[last] = '}';
            return builder.toString();
        }
    }
}
