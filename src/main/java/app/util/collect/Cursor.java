/*
 * Adds current() to a sized iterator; maps read a key with next(), then its value.
 */
package app.util.collect;

public interface Cursor extends SizedIterator {
    Object current();
}
