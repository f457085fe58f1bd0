/*
 * Set of objects built on an ObjectHashMap whose keys are the elements and whose values are all
 * the empty string. Membership, iteration order, size, hashing and equality all come from that
 * map, so its null-key handling and growth apply here too.
 */
package app.util.collect;

import app.net.Marker2;

public final class ObjectHashSet implements OrderedCollection, Marker2 {
    public final ObjectHashMap map;

    public ObjectHashSet(int expectedMaxSize) {
        this.map = new ObjectHashMap(expectedMaxSize, (byte) 0);
    }

    public ObjectHashSet() {
        this.map = new ObjectHashMap();
    }

    @Override
    public final int hashCode() {
        return this.map.hashCode();
    }

    @Override
    public final boolean contains(Object element) {
        return this.map.contains(element);
    }

    @Override
    public final Object first() {
        return this.map.first();
    }

    @Override
    public final SizedIterator iterator() {
        return this.map.keyIterator();
    }

    @Override
    public final Object[] values() {
        return this.map.values();
    }

    @Override
    public final int toArray(Object[] dst) {
        return this.map.fillKeys(dst);
    }

    /**
     * The stored value is never null, so put returns null exactly when the element was absent.
     */
    @Override
    public final boolean add(Object element) {
        return this.map.put(element, "") == null;
    }

    @Override
    public final boolean addAll(ObjectCollection collection) {
        boolean changed = false;

        SizedIterator iterator;
        // The add runs in the loop's update clause, so every element is added; changed records
        // whether any was new.
        for (iterator = collection.iterator(); iterator.hasNext(); changed |= this.add(iterator.next())) {
        }

        return changed;
    }

    /**
     * Works because every stored value is non-null; absent elements give null.
     */
    public final boolean remove(Object element) {
        return this.map.remove(element) != null;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ObjectHashSet)) {
            return false;
        } else {
            ObjectHashSet otherSet = (ObjectHashSet) other;
            return this.map.equals(otherSet.map);
        }
    }
}
