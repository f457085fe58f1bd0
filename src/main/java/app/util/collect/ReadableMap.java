/*
 * Read-only map with key lookup, key-then-value cursors and a shared empty instance.
 */
package app.util.collect;

public interface ReadableMap extends ObjectCollection, Mapper {
    @Override
    Object get(Object key);

    Cursor iterator2();

    Cursor cursor();

    ReadableMap EMPTY_MAP = EmptyCollection.EMPTY_MAP;
}
