/*
 * Map kept as two parallel RingLists, where the key at position i belongs with the value at
 * position i. put always appends, so lookups scan the keys linearly and an existing key is not
 * replaced; get and remove act on the first match. Every removal takes the same index from both
 * lists to keep them aligned, and PairMapIterator reaches both lists through keysOf and valuesOf.
 */
package app.util.collect;

import app.buffer.Appender;
import app.buffer.TextBuilder;
import app.buffer.Transformer;
import app.net.Marker2;

public final class PairMap implements PairMapApi, Transformer, Marker2 {
    private final RingList keys;
    private final RingList values;

    public PairMap() {
        this(4);
    }

    public PairMap(int size) {
        keys = new RingList(size, (byte) 0);
        values = new RingList(size, (byte) 0);
    }

    
    @Override
    public final Object put(Object key, Object value) {
        // No duplicate check, and the result is always null, even if the key was already present.
        keys.add(key);
        values.add(value);

        return null;
    }

    
    @Override
    public final Object remove(Object key) {
        // indexOf finds the first equal key (null matches null), or returns -1.
        int index = keys.indexOf(key);
        if(index < 0) {
            return null;
        } else {
            keys.removeAt(index);
            return values.removeAt(index);
        }
    }

    @Override
    public final Object get(Object key) {
        int index = keys.indexOf(key);
        if(index < 0) {
            return null;
        } else {
            return values.get(index);
        }
    }

    @Override
    public final EntrySet entryIterator() {
        return new PairMapIterator(this);
    }

    @Override
    public final Appender transform(Appender builder) {
        builder.appendChar('{');
        for(int i = 0; i < keys.size; i++) {
            if(i != 0) {
                builder.appendChar(',');
            }
            // Entries render as {k1=v1,k2=v2}, with a comma only before the second and later
            // entries.
            builder.appendObject(keys.get(i)).appendChar('=').appendObject(values.get(i));
        }

        builder.appendChar('}');
        return builder;
    }

    @Override
    public final String toString() {
        return transform(new TextBuilder(keys.size * 32)).toString();
    }

    @Override
    public final boolean contains(Object key) {
        return keys.contains(key);
    }

    @Override
    public final boolean isEmpty() {
        return keys.isEmpty();
    }

    @Override
    public final int size() {
        return this.keys.size;
    }

    @Override
    public final Object first() {
        return this.keys.first();
    }

    @Override
    public final Cursor iterator2() {
        return this.entryIterator();
    }

    /**
     * Returns the keys in insertion order as a new array, not the stored values.
     */
    @Override
    public final Object[] values() {
        return this.keys.values();
    }

    @Override
    public final void putAll(ReadableMap ent) {
        if(ent == null || ent.isEmpty()) {
            return;
        }

        // Relies on the cursor's next() giving a key and current() giving its value, as
        // PairMapIterator does; duplicate keys are appended, not merged.
        Cursor entries = ent.iterator2();
        while(entries.hasNext()) {
            keys.add(entries.next());
            values.add(entries.current());
        }
    }

    @Override
    public final Cursor cursor() {
        return this.keyIterator();
    }

    @Override
    public final EntrySet keyIterator() {
        return new PairMapIterator(this);
    }

    @Override
    public final SizedIterator iterator() {
        return keyIterator();
    }

    @Override
    public final int toArray(Object[] values) {
        return this.keys.toArray(values);
    }

    static RingList keysOf(PairMap loc) {
        return loc.keys;
    }

    static RingList valuesOf(PairMap loc) {
        return loc.values;
    }
}
