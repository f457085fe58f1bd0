/*
 * Joins Cursor and Cursor2; EMPTY2 is the shared iterator returned for empty maps.
 */
package app.util.collect;

public interface EntrySet extends Cursor, Cursor2 {
    EntrySet EMPTY2 = EmptyIterator.INSTANCE;
}
