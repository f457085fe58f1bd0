/*
 * Writable map contract: put, remove, putAll, plus key and entry cursors.
 */
package app.util.collect;

public interface PairMapApi extends ReadableMap {
    Object put(Object key, Object value);

    Object remove(Object key);

    EntrySet keyIterator();

    EntrySet entryIterator();

    void putAll(ReadableMap things);
}
