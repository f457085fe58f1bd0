/*
 * Iterates an array of keys; current() looks up the key last returned by next() in the mapper.
 */
package app.util.collect;

public final class MappingIterator extends ArrayIterator implements app.util.collect.Cursor {
    final Mapper mapper;

    public MappingIterator(Object[] objects, app.util.collect.Mapper mapper) {
        super(objects);
        this.mapper = mapper;
    }

    @Override
    public final Object current() {
        return mapper.get(this.items[index - 1]);
    }
}
