/*
 * Walks an array front to back, returning each element once; size() gives the whole array length,
 * not the count remaining.
 */
package app.util.collect;

public class ArrayIterator implements SizedIterator {
    final Object[] items;
    int index;

    public ArrayIterator(Object[] items) {
        this.items = items;
        this.index = 0;
    }

    @Override
    public final boolean hasNext() {
        return this.index < items.length;
    }

    @Override
    public final Object next() {
        return items[this.index++];
    }

    @Override
    public final int size() {
        return items.length;
    }
}
