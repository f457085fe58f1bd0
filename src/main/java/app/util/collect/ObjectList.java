package app.util.collect;

/**
 * A list is a sequence that can be added to and removed from.
 */
public interface ObjectList extends Sequence, MutableCollection {

    /**
     * Both shown implementations append, exactly as add does.
     */
    void addLast(Object value);
    
    /**
     * Return a list iterator.
     * @return an iterator, never null
     */
    ListCursor listIterator();
    
}
