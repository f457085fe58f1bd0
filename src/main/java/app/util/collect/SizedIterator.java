/*
 * Forward-only iterator that also reports its total element count.
 */
package app.util.collect;

public interface SizedIterator {
    boolean hasNext();

    Object next();

    int size();
}
