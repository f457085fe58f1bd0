package app.buffer;

/**
 * Entry of a LocatorHeap: a key that orders it, a value, and the heap and slot that hold it.
 */
public interface Locatable {
    Object getKey();

    Object getValue();

    void setValue(Object value);

    /** Sets the key and returns the previous one */
    Object replaceKey(Object key);

    int getIndex();

    void setIndex(int index);

    boolean isInHeap(Object heap);

    void setHeap(Object heap);
}
