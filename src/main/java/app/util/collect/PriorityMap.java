package app.util.collect;

import app.buffer.Locatable;
import app.buffer.Locator;
import app.buffer.LocatorHeap;

/**
 * Map from keys to priorities. index maps each key to its Locatable, whose locator key is the
 * priority and whose locator value is the map key. heap orders the locators by priority.
 */
public final class PriorityMap implements ReadableMap {

    public final ObjectHashMap index;
    public final LocatorHeap heap;
    /**
     * Holds up to 16 released locators for put to reuse.
     */
    private final RingList pool;


    public PriorityMap(Comparator comparator) {
        pool = new RingList(16, (byte) 0);
        index = new ObjectHashMap();
        heap = new LocatorHeap(comparator);
    }

    /**
     * Returns the priority stored for the given key.
     * @return The priority of the given key, or null if the key does not
     * exist.
     */
    @Override
    public final Object get(Object value) {
        // Yields the priority, not a stored value.
        Locatable locator = (Locatable) index.get(value);
        return locator==null ? null
            : locator.getKey();
    }

    /**
     * Obtain an iterator over the keys of this priority map. The
     * iterator will return an arbitrary ordering of the keys.
     * @return An iterator that iterates over the keys of this
     * priority map.
     */
    @Override
    public final SizedIterator iterator()
    {
        // Order follows the hash index, not priority.
        return index.keyIterator();
    }

    /**
     * Obtain an iterator over the keys of this priority map. The
     * iterator will return an arbitrary ordering of the keys.
     * @return An iterator that iterates over the keys of this
     * priority map.
     */
    @Override
    public final Cursor cursor()
    {
        return index.keyIterator();
    }

    @Override
    public final Cursor iterator2()
    {
        return index.keyIterator();
    }

    /**
     * Copies the keys of this map to the given array.
     * @param dest The destination of the keys.
     * @return The number of elements copied to given array.
     */
    @Override
    public final int toArray(Object[] dest)
    {
        return copyKeys(dest);
    }



    private int copyKeys(Object[] dest)
    {
        return index.toArray(dest);
    }

    /**
     * Returns the keys of this map in a new array.
     * @return The keys of this map.
     */
    @Override
    public final Object[] values()
    {
        Object[] values;
        // Sized from index.size, which toArray must fill exactly.
        values = new Object[index.size];
        copyKeys(values);
        return values;
    }

    /**
     * Returns the number of elements in this priority queue.
     *
     * @return     the number of elements in this priority queue.
     */
    @Override
    public final int size() {
        return index.size;
    }

    /**
     * Returns <tt>true</tt> if this priority queue is empty (contains no
     * elements).
     *
     * @return <tt>true</tt> if this priority queue is empty.
     */
    @Override
    public final boolean isEmpty() {
        return index.isEmpty();
    }

    /**
     * Returns <tt>true</tt> if this map contains the given key;
     * <tt>false</tt> otherwise.
     * @param value The key to look for.
     * @return The value <tt>true</tt> is stated if there is an entry
     * for the given key.
     */
    @Override
    public final boolean contains(Object value)
    {
        return index.contains(value);
    }


    /**
     * Removes the top entry of the priority queue. If the priority queue is
     * empty null is stated.
     * @return The key of the removed entry, or null if the queue is empty.
     */
    public final Object removeMin()
    {
        if(heap.isEmpty()) {
          return null;
        }
        
        // The heap array is 1-based, so slot 1 holds the minimum.
        final Locatable loc = heap.count == 0 ? null : heap.heap[1];
        if(heap.count !=0) heap.remove(heap.heap[1]);
        
        // Read before recycle clears the locator.
        Object value = loc.getValue();
        recycle(loc);
        // The index entry goes last, looked up by the map key.
        index.remove(value);
        return value;
    }



    /**
     * Gets a value from the priority queue. Note that the value is not
     * removed from the queue by calling this method. If the priority
     * queue is empty null is stated.
     * @return The top value of the priority queue; or null if empty.
     */
    @Override
    public final Object first()
    {
        // Yields the map key at the top, or null when empty; peekMin yields the priority instead.
        final Locatable head = heap.peek();
        return head==null ? null
                       : head.getValue();
    }

    /**
     * Returns the smallest of the priorities stored in this queue.
     *
     * @return     the smallest priority of the heap, or <tt>null</tt> if this
     * queue is empty.
     */
    public final Object peekMin() {
        return  heap.count > 0 ? heap.heap[1].getKey() : null;
    }



    /**
     * Associates this value with the given key in this map. If the map previously
     * contained a mapping for this key, then the old value is replaced by the
     * parameter.
     * @param key The key with which the specified value is to be associated.
     * @param value The value to be associated with the specified key.
     * @return previous value of the given key in the priority queue, or null.
     */
    public final Object put(Object key, Object value)
    {
        Object oldValue;
        Locatable locator = (Locatable) index.get(key);
        if(locator != null) {
            // The new priority may be larger or smaller, so update restores heap order from the
            // locator's current slot.
            oldValue = locator.replaceKey(value);
            heap.siftDown(heap.indexOf(locator));
        } else {
            // If we have elements in the pool, use them
            if(pool.isEmpty()) {
                // New and pooled locators end up the same way: the priority is the locator key and
                // the map key is the locator value.
                locator = new Locator(value, key, (byte) 0);
            } else {
                locator = (Locatable) pool.getResult();
                locator.setValue(key);
                locator.replaceKey(value);
            }
            index.put(key,locator);
            // Insert the locator at the end of the heap and sift it up
            if(!locator.isInHeap(null)) {
                throw new RuntimeException("Locator already belongs to a heap: " + locator);
            }
            locator.setHeap(heap);
            // count is raised first and slot 0 is unused. The array grows before slot count is
            // written, because count equal to the length would be out of range.
            if(++heap.count == heap.heap.length) {
                heap.grow();
            }
            locator.setIndex(heap.count);
            heap.heap[heap.count] = locator;
            heap.siftUp(heap.count);
            oldValue = null;
        }
        return oldValue;
    }

    /**
     * The pool keeps at most 16 locators and drops the rest. Pooled locators lose their key and
     * value, so the pool holds no old priorities or keys.
     */
    public final void recycle(final Locatable locator)
    {
        if(pool.size < 16) {
            pool.add(locator);
            locator.replaceKey(null);
            locator.setValue(null);
        }
    }




}
