/*
 * Sized iterator with takeNext for removal; EMPTY is a shared empty cursor.
 */
package app.util.collect;

public interface Cursor2 extends SizedIterator {

    Object takeNext();

    ListCursor EMPTY = EmptyIterator.INSTANCE;
}
