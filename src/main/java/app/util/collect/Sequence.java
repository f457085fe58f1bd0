/*
 * Gives read-only access to elements by position, including the final element.
 */
package app.util.collect;

/**
 * Indexed read-only list.
 */
public interface Sequence extends ObjectCollection {
    Object get(int index);

    Object getLast();
}
