/*
 * Orders two untyped objects; zero means they tie.
 */
package app.util.collect;

/**
 * Untyped comparator.
 */
public interface Comparator {
    int compare(Object first, Object second);
}
