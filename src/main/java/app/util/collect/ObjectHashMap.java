/*
 * Hash map from objects to objects with separate chaining: each table slot holds a singly linked
 * list of HashMapEntry nodes, and new ones are pushed at the head. A null key is stored as the
 * nullKey sentinel and unmasked whenever keys leave the map. put, remove and release keep size,
 * modCount and hashSum in step, and put grows the table once size passes threshold. The static
 * helpers give same-package code bucket-order traversal and the modification counter.
 */
package app.util.collect;

import app.buffer.TextBuilder;
import app.net.Assert;
import app.net.Marker2;

import java.util.NoSuchElementException;

public final class ObjectHashMap implements PairMapApi, Marker2 {
    /**
     * Stands in for a null key so hashCode and equals can be called on every stored key.
     */
    private static final Object nullKey = new NullMarker();

    private int modCount;
    public volatile int size;
    /**
     * XOR of all stored key hashes over a fixed start value; it ignores values and serves as
     * hashCode and as a quick reject in equals.
     */
    volatile int hashSum;
    /**
     * Entry count above which put grows the table; the table length is derived from it by
     * computeCapacity.
     */
    private int threshold;
    private final float loadFactor;

    volatile HashMapEntry[] table;

    /**
     * Returns the head of the lowest non-empty bucket, an arbitrary key rather than the first one
     * inserted; throws when the map is empty.
     */
    @Override
    public final Object first() {
        HashMapEntry entry = this.flush();
        if (entry == null) {
            throw new NoSuchElementException();
        }
        return unmaskNull(entry.key);
    }

    static int indexOf(ObjectHashMap map, int hash) {
        return map.indexFor(hash);
    }

    static HashMapEntry firstNodeOf(ObjectHashMap map) {
        return map.flush();
    }

    /**
     * Follows the chain, then scans the buckets after the node's own index, which is recomputed
     * from keyHash, so the table must not be resized between calls; returns null after the last
     * bucket.
     */
    static HashMapEntry nextNode(ObjectHashMap map, HashMapEntry node) {
        if (node == null) {
            return null;
        } else {
            if (node.next == null) {
                int index = map.indexFor(node.keyHash) + 1;
                while (index < map.table.length) {
                    if (map.table[index] != null) {
                        return map.table[index];
                    }
                    index++;
                }
                return null;
            } else {
                return node.next;
            }
        }
    }

    static int getModCount(ObjectHashMap map) {
        return map.modCount;
    }

    static void setModCount(ObjectHashMap map, int mc) {
        map.modCount = mc;
    }

    /**
     * Returns the keys, not the values, in bucket order with null restored; values2 returns the
     * stored values.
     */
    @Override
    public final Object[] values() {
        Object[] keys = new Object[this.size];
        this.fillKeys(keys);
        return keys;
    }

    public final Object[] values2() {
        Object[] values = new Object[size];
        this.fillValues(values);
        return values;
    }

    @Override
    public final Cursor cursor() {
        return this.keyIterator();
    }

    private static Object maskNull(Object key) {
        return key == null ? nullKey : key;
    }

    private static Object unmaskNull(Object key) {
        return key == nullKey ? null : key;
    }

    static Object unmaskKey(Object key) {
        return unmaskNull(key);
    }

    /**
     * Length is expectedMaxSize over the load factor, never below expectedMaxSize, and made odd by
     * | 1: 13 gives (int) 17.33 = 17, and 19 gives 25.
     */
    private static int computeCapacity(int expectedMaxSize, float loadFactor) {
        return Math.max((int) (expectedMaxSize / loadFactor), expectedMaxSize) | 1;
    }

    /**
     * threshold is at least 1, so the table has at least one slot and indexFor never divides by
     * zero.
     */
    private ObjectHashMap(int expectedMaxSize) {
        this.modCount = 0;
        this.size = 0;
        this.hashSum = 1052688;
        this.threshold = Math.max(expectedMaxSize, 1);
        this.loadFactor = 0.75f;
        table = new HashMapEntry[computeCapacity(this.threshold, 0.75f)];
    }

    /**
     * The byte parameter is never read; it gives this public constructor a signature distinct from
     * the private int one.
     */
    public ObjectHashMap(int expectedMaxSize, byte unused) {
        this(expectedMaxSize);
    }

    public ObjectHashMap() {
        this(13);
    }

    /**
     * Pre-sized from the cursor's size; each key comes from next() and then its value from
     * current(), in that order.
     */
    private ObjectHashMap(Cursor iterator) {
        this(iterator.size(), (byte) 0);
        while (iterator.hasNext()) {
            Object nextKey = iterator.next();
            Object value = iterator.current();
            this.put(nextKey, value);
        }
    }

    public ObjectHashMap(ReadableMap map) {
        this(map.iterator2());
    }

    @Override
    public final EntrySet entryIterator() {
        return this.keyIterator();
    }

    /**
     * Empty maps share EntrySet.EMPTY2 instead of allocating; entryIterator, iterator, iterator2
     * and cursor all delegate here.
     */
    @Override
    public final EntrySet keyIterator() {
        return isEmpty() ? EntrySet.EMPTY2 : new HashMapIterator(this);
    }

    @Override
    public final SizedIterator iterator() {
        return this.keyIterator();
    }

    @Override
    public final Cursor iterator2() {
        return this.keyIterator();
    }

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    /**
     * Java's % keeps the hash's sign, so negatives are shifted up: hash -5 with 17 slots gives -5,
     * then 12.
     */
    private int indexFor(int hash) {
        int h = hash % table.length;
        if (h < 0) {
            h += table.length;
        }
        return h;
    }

    @Override
    public final boolean contains(Object key) {
        if (isEmpty()) {
            return false;
        }

        Object masked = maskNull(key);
        int hash = masked.hashCode();
        int index = indexFor(hash);

        HashMapEntry entry = table[index];
        while (entry != null) {
            // The stored hash is a cheap filter before identity and equals; a null argument was
            // masked, so it matches the nullKey entry.
            if (hash == entry.keyHash && (masked == entry.key || masked.equals(entry.key))) {
                return true;
            }
            entry = entry.next;
        }

        return false;
    }

    /**
     * Null means either a missing key or a key mapped to null; contains tells them apart.
     */
    @Override
    public final Object get(Object key) {
        Object masked = maskNull(key);
        int hash = masked.hashCode();
        int index = indexFor(hash);

        HashMapEntry entry = table[index];
        while (entry != null) {
            if (hash == entry.keyHash && (masked == entry.key || masked.equals(entry.key))) {
                return entry.value;
            }
            entry = entry.next;
        }

        return null;
    }

    @Override
    public final Object put(Object key, Object value) {
        key = maskNull(key);
        int keyHash = key.hashCode();
        int index = indexFor(keyHash);

        // An existing key only has its value replaced and the old one returned; size, hashSum and
        // modCount stay unchanged.
        HashMapEntry entry = this.table[index];
        while (entry != null) {
            if (keyHash == entry.keyHash && (key == entry.key || key.equals(entry.key))) {
                Object result = entry.value;
                entry.value = value;
                return result;
            }
            entry = entry.next;
        }

        this.table[index] = new HashMapEntry(key, keyHash, value, this.table[index]);
        this.hashSum ^= keyHash;
        ++this.modCount;
        ++this.size;

        // Growth raises the threshold by half: at 13, the 14th new key resizes to threshold 19 and
        // 25 slots.
        if (this.size > this.threshold) {
            resize(this.threshold * 3 / 2);
        }

        return null;
    }

    /**
     * Relinks the existing entries instead of copying them; pushing each one at its new head
     * reverses chain order. The threshold never drops below 4.
     */
    private void resize(int capacity) {
        this.threshold = Math.max(4, capacity);
        ++this.modCount;
        HashMapEntry[] oldTable = this.table;
        this.table = new HashMapEntry[computeCapacity(this.threshold, this.loadFactor)];

        for (int i = 0; i < oldTable.length; i++) {
            HashMapEntry entry = oldTable[i];
            while (entry != null) {
                HashMapEntry next = entry.next;
                int newIndex = indexFor(entry.keyHash);
                entry.next = table[newIndex];
                table[newIndex] = entry;
                entry = next;
            }
        }
    }

    @Override
    public final Object remove(Object key) {
        Object masked = maskNull(key);
        int hash = masked.hashCode();
        int index = indexFor(hash);

        HashMapEntry entry = this.table[index];
        // previous starts equal to the head, which is how the head case below is recognised.
        HashMapEntry previous = entry;
        while (entry != null) {
            if (hash == entry.keyHash && (masked == entry.key || masked.equals(entry.key))) {
                if (previous == entry) {
                    this.table[index] = entry.next;
                } else {
                    previous.next = entry.next;
                }

                this.hashSum ^= entry.keyHash;
                ++this.modCount;
                --this.size;
                // A key mapped to null returns the same null as a missing key.
                Object value = entry.value;
                return value;
            }

            previous = entry;
            entry = entry.next;
        }

        return null;
    }

    @Override
    public final void putAll(ReadableMap map) {
        // Null, empty and self arguments change nothing; a map copied into itself would only
        // rewrite each value with itself.
        if (map != null && !map.isEmpty()) {
            if (this == map) {
                return;
            }

            // Grows once up front: size 10, threshold 13 and a 20-entry argument give an estimate
            // of 10, and 20 > 13 resizes to max(20, 19) = 20.
            int possibleAdditionalSize = Math.max(0, map.size() - this.size);
            if (this.size + possibleAdditionalSize > this.threshold) {
                this.resize(Math.max(possibleAdditionalSize + this.size, this.threshold * 3 / 2));
            }

            Cursor cursor = map.iterator2();

            while (cursor.hasNext()) {
                Object nextKey = cursor.next();
                Object value = cursor.current();
                this.put(nextKey, value);
            }
        }
    }

    /**
     * Modifies nothing: returns the head of the lowest-indexed non-empty bucket, or null for an
     * empty map.
     */
    public final HashMapEntry flush() {
        if (size != 0) {
            for (int i = 0; i < table.length; i++) {
                if (table[i] != null) {
                    return table[i];
                }
            }
        }
        return null;
    }

    /**
     * Only sizes 0 and 1 get replacements; larger maps return this same instance, so later changes
     * stay visible through it.
     */
    public final ReadableMap toImmutable() {
        if (this.size == 0) {
            return ReadableMap.EMPTY_MAP;
        }
        if (this.size == 1) {
            HashMapEntry entry = this.flush();
            return new SingleEntryMap(unmaskNull(entry.key), entry.value);
        }
        return this;
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null && other instanceof ObjectHashMap) {
            if (this == other) {
                return true;
            } else {
                ObjectHashMap map = (ObjectHashMap) other;
                // Equal maps have equal size and equal key-hash XOR, so a mismatch rejects without
                // scanning.
                if (this.hashSum == map.hashSum && this.size == map.size) {
                    for (int i = 0; i < this.table.length; ++i) {
                        HashMapEntry entry = this.table[i];

                        while (entry != null) {
                            // Each own entry is looked up in the other map's matching bucket; with
                            // equal sizes, finding every key proves the key sets are equal.
                            int otherIndex = map.indexFor(entry.keyHash);

                            HashMapEntry otherEntry = map.table[otherIndex];
                            while (true) {
                                if (otherEntry == null) {
                                    return false;
                                }

                                if (entry.keyHash == otherEntry.keyHash && (entry.key == otherEntry.key || entry.key.equals(otherEntry.key))) {
                                    if (entry.value != otherEntry.value && (entry.value == null || !entry.value.equals(otherEntry.value))) {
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
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return hashSum;
    }

    @Override
    public final int toArray(Object[] dst) {
        return fillKeys(dst);
    }

    /**
     * dst needs at least size slots, or the array store throws before the count check; the return
     * value is size, not the count.
     */
    public final int fillKeys(Object[] dst) {
        int pointer = 0;
        int length = this.table.length;
        for (int i = 0; i < length; ++i) {
            for (HashMapEntry entry = this.table[i]; entry != null; entry = entry.next) {
                dst[pointer++] = unmaskNull(entry.key);
            }
        }

        if (this.size != pointer) {
            Assert.fail("Probably concurrent error in hashmap. Size " + this.size + ", but found " + pointer);
        }

        return this.size;
    }

    public final int copyValues(Object[] dst) {
        return this.fillValues(dst);
    }

    /**
     * Walks buckets in the same order as fillKeys, so equal indices pair a key with its value if
     * nothing changes between the calls.
     */
    public final int fillValues(Object[] dst) {
        int dstIndex = 0;
        int length = table.length;
        for (int i = 0; i < length; ++i) {
            for (HashMapEntry entry = table[i]; entry != null; entry = entry.next) {
                dst[dstIndex++] = entry.value;
            }
        }

        if (this.size != dstIndex) {
            Assert.fail("Probably concurrent error in hashmap. Expected " + this.size + " was " + dstIndex);
        }

        return this.size;
    }

    /**
     * Clears slots in place, keeping table length and threshold; an empty map is left as is,
     * modCount included.
     */
    public final void release() {
        if (size != 0) {
            for (int i = 0; i < table.length; i++) {
                table[i] = null;
            }
            hashSum = 1052688;
            ++modCount;
            size = 0;
        }
    }

    /**
     * @return Custom representation of the map.
     */
    @Override
    public final String toString() {
        // Capacity guesses 8 chars per entry plus 8; keys go out in stored form, so a null key is
        // passed as the nullKey marker.
        TextBuilder builder = new TextBuilder(size * 4 * 2 + 8);
        int capacity = table.length;
        if (size == 0) return "{}";
        {
            builder.appendChar('{');
            for (int c = 0; c < capacity; c++) {
                HashMapEntry entry = table[c];
                while (entry != null) {
                    builder.appendObject(entry.key).appendChar('=').appendObject(entry.value).appendChar(',');
                    entry = entry.next;
                }
            }
            // Remove trailing comma
            builder.dropLast(1);
            builder.appendChar('}');
            return builder.toString();
        }
    }

    @Override
    public final int size() {
        return size;
    }
}
