package app.util.collect;

/**
 * A mutable collection can have values added to it dynamically. No special methods is required, other than the standard methods
 * to add a new value to the collection.
 */
public interface MutableCollection extends ObjectCollection {

    /**
     * Add a new value to the collection
     */
    boolean add(Object value);

    /**
     * Add a collection to the current collection
     */
    boolean addAll(ObjectCollection collection);
}
