/*
 * Growable circular array list: head is the physical slot of element 0 and tail the slot after the
 * last element, both wrapping modulo elements.length, so adding or removing at either end needs no
 * shifting. physicalIndex and relativeIndex translate between logical and physical positions.
 * Freed slots are nulled, and an emptied list resets head and tail to 0. Structural changes bump
 * modCount, which RingListIterator checks. ensureCapacity unrolls the ring into a larger array
 * starting at slot 0.
 */
package app.util.collect;

import app.buffer.ByteArrays;
import app.net.Assert;
import app.net.Marker2;

import java.util.NoSuchElementException;

public final class RingList implements ObjectList, Marker2 {
    private int modCount = 0;
    protected Object[] elements;

    /**
     * With the array full, head equals tail, which indexOfSlot treats as a wrapped range.
     */
    private int tail, head;
    public int size;

    /**
     * Moves the elements by draining other through getMessage, so other ends up empty.
     */
    public final void addAll(RingList other) {
        ensureCapacity(other.size);
        for(int remaining = other.size; remaining > 0; remaining--) {
            add(other.getMessage());
        }
    }


    public final void addFirst(Object o) {
        ensureCapacity(1);
        modCount++;
        // Wraps below zero: with head 0 and length 8, the new first element goes to slot 7.
        head--;
        if(head < 0) {
            head += elements.length;
        }
        size++;
        elements[head] = o;
    }
    
    private int popTailIndex() {
        modCount++;
        tail--;
        if(tail < 0) {
            tail += elements.length;
        }
        size--;
        // The slot is saved before an emptied list resets tail, so callers null the right slot.
        int freed = tail;
        if(size == 0) {
            head = tail = 0;
        }
        return freed;
    }

    @Override
    public final void addLast(Object value) {
        add(value);
    }

    public final Object removeAt(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index + " of " + size);
        }

        Object removed;
        if(index == size) {
            removed = getResult();
        } else if(index == 0) {
            removed = getMessage();
        } else {
            // A middle removal shifts the shorter side by one slot toward the gap, then shrinks
            // the list from that end.
            int realIndex = physicalIndex(index);
            removed = elements[realIndex];
            elements[realIndex] = null;
            if(index < ((size)/2)) {
                //Ned i listen
                if(head < realIndex) {
                    //Række ikke ind i start af listen
                    System.arraycopy(elements, head, elements, head + 1, index);
                } else {
                    //Overlapper start af listen
                    System.arraycopy(elements, 0, elements, 1, realIndex);
                    // Wrapped front: slots 0..realIndex-1 move up one, the last slot moves to 0,
                    // and head..length-2 moves up; e.g. length 8, head 6, index 3 (slot 1): slot 0
                    // goes to 1, 7 to 0, 6 to 7, then head becomes 7.
                    elements[0] = elements[elements.length-1];
                    if(head != elements.length-1) {
                        System.arraycopy(elements, head, elements, head + 1, elements.length-head-1);
                    }
                }
                // The old head slot now holds a duplicate, so it is nulled before close advances
                // head.
                elements[head] = null;
                close();
            } else {
                //Op ad listen
                int ind2 = size - index;
                // ind2 counts the removed element and those after it; when tail-ind2 is
                // non-negative, that run lies unwrapped between realIndex and tail.
                if(tail-ind2 >= 0) {
                    //Kopi der er ikke træk fra til slutningen
                    System.arraycopy(elements, (tail-ind2)+1, elements, tail-ind2, ind2-1);
                } else {
                    //skal overlappe slutningen af listen.
                    System.arraycopy(elements, realIndex+1, elements, realIndex, elements.length-realIndex-1);
                    // Wrapped back: e.g. length 8, head 4, size 7 (tail 3), index 3 at slot 7:
                    // slot 0 moves to 7, slots 1..2 move to 0..1, and popTailIndex frees slot 2.
                    // With tail 0, the run already ended at the array's end.
                    if(tail != 0) {
                        //Behøver ikke havne i 0 igen.
                        elements[elements.length - 1] = elements[0];
                        System.arraycopy(elements, 1, elements, 0, tail-1);
                    }
                }
                // Shrinks from the tail; the freed slot holds a copy of the old last element and
                // is nulled.
                int fr = popTailIndex();

                elements[fr] = null;
            }
        }
        return removed;
    }


    /**
     * Inverse of physicalIndex: slot 1 with head 6 and length 8 is logical index 3.
     */
    private int relativeIndex(int physicalIndex) {
        int offset = physicalIndex - head;
        return offset < 0 ? offset + elements.length : offset;
    }

    private void close() {
        modCount++;
        head++;
        if(head >= elements.length) {
            head -= elements.length;
        }
        size--;
        if(size == 0) {
            head = tail = 0;
        }
    }

    private int indexOfSlot(Object o) {
        int answer;
        if(size == 0 || size <= 0) {
            answer = -1;
        } else {
            int headIndex = physicalIndex(0);
            // Scans from head to the end of the first run (tail, or the array end when wrapped),
            // then 0..tail if wrapped; returns the logical index of the first match.
            int size = headIndex < this.tail ? this.tail : this.elements.length;
            if(o == null) {
                for(int i = headIndex; i < size; i++){
                    if(elements[i] == null) {
                        return relativeIndex(i);
                    }
                }
                if(headIndex >= this.tail) {
                    for(int i = 0; i < this.tail; i++) {
                        if (elements[i] == null) {
                            return relativeIndex(i);
                        }
                    }
                }
            } else {
                for(int i = headIndex; i < size; i++){
                    if(o.equals(elements[i])) {
                        return relativeIndex(i);
                    }
                }
                if(headIndex >= this.tail) {
                    for(int i = 0; i < this.tail; i++) {
                        if (o.equals(elements[i])) {
                            return relativeIndex(i);
                        }
                    }
                }
            }

            answer = -1;
        }
        return answer;
    }

    /**
     * The caller's array becomes the backing store and its first size slots are taken as elements;
     * advanceTail wraps tail to 0 when size equals the array length.
     */
    private RingList(Object[] objects, int size) {

        if (objects == null) {
            Assert.fail("Arraylist created with nullpointer.");
        }
        if (size < 0) {
            Assert.fail("Arraylist cannot be initialized with a negative size of elements");
        }

        this.elements = objects;
        this.tail = head = 0;
        advanceTail(size);
    }


    @Override
    public final ListCursor listIterator() {
        return this.isEmpty() ? Cursor2.EMPTY : new RingListIterator(this);
    }

    /**
     * Create an empty array with the given capacity.
     *
     * @param firstSize the base size of the lists.
     */
    private RingList(int firstSize) {
        if (firstSize < 0) {
            Assert.fail("Arraylist must be initialized with at least 0 elements. Was " + firstSize);
        }
        // Capacity 0 shares ByteArrays.EMPTY_OBJECTS; the first add gets 2 slots from
        // ensureCapacity.
        if (firstSize == 0) {
            this.elements = ByteArrays.EMPTY_OBJECTS;
        } else {
            this.elements = new Object[firstSize];
        }
        tail = 0;
        head = 0;
        size = 0;
    }


    @Override
    public final boolean add(Object o) {
        ensureCapacity(1);
        elements[tail] = o;
        advanceTail(1);
        return true;
    }

    /**
     * amount must not exceed elements.length, since tail is wrapped only once.
     */
    private void advanceTail(int amount) {
        modCount++;
        tail += amount;
        if (tail >= elements.length) {
            tail -= elements.length;
        }
        size += amount;
    }

    public final boolean addArray(final Object[] objects) {
        if (objects == null || objects.length == 0) {
            return false;
        } else {
            ensureCapacity(objects.length);
            // After growing, the free slots run from tail to the array end and then from 0; e.g.
            // with length 8 and tail 6, three values go to slots 6, 7 and 0.
            int freeSpace = elements.length - tail;
            int spaceToFill = Math.min(objects.length, freeSpace);
            int spaceToFill2 = objects.length - spaceToFill;

            System.arraycopy(objects, 0, elements, tail, spaceToFill);
            if (objects.length > spaceToFill) {
                System.arraycopy(objects, spaceToFill, elements, 0, spaceToFill2);
            }
            advanceTail(objects.length);
            return true;
        }
    }
    
    public RingList(Object objects[]) {
        this(objects, objects.length);
    }

    
    
    public final void clear() {
        if(size == 0) {
            return;
        }

        // Nulls only occupied slots: e.g. length 8, head 6, size 4 clears slots 0..1 and then
        // 6..7. The local head marks the end of the first run.
        int tailSize = head + size;
        int head = Math.min(this.elements.length, tailSize);
        if(this.elements.length < tailSize) {
            for(int i = 0; i < tail; i++) {
                this.elements[i] = null;
            }
        }
        for(int i = this.head; i < head; i++) {
            this.elements[i] = null;
        }
        this.tail = this.head = 0;
        this.size = 0;
        this.modCount++;
    }

    @Override
    public final Object[] values() {
        Object[] array = new Object[size];
        copyInto(array, 0);
        return array;
    }

    
    private void ensureCapacity(int needed) {
        if (size + needed > elements.length) {
            // Grows by half, or to size plus twice the request, whichever is larger: a full
            // length-4 array needing one more gets max(6, 6) = 6 slots; a length-0 array gets 2.
            int newSize = Math.max(elements.length * 3 / 2, size + needed * 2);
            Object[] newObjects = new Object[newSize];
            // Copies head..end, then the wrapped part from 0, so element 0 lands at slot 0.
            int tailSegment = Math.min(size, elements.length - head);
            System.arraycopy(elements, head, newObjects, 0, tailSegment);
            if (tailSegment != size) {
                System.arraycopy(elements, 0, newObjects, tailSegment, size - tailSegment);
            }
            head = 0;
            tail = size;
            elements = newObjects;
        }
    }

    public final int copyInto(Object[] array, int offset) {
        if (array == null) {
            Assert.fail("toArray called with nullpointer");
        }

        // The array must have size free slots from offset.
        int firstLength = Math.min(size, elements.length - head);
        System.arraycopy(elements, head, array, offset, firstLength);
        if (firstLength != size) {
            System.arraycopy(elements, 0, array, offset + firstLength, size - firstLength);
        }
        return size;
    }

    public final boolean remove(Object msg) {
        int index = indexOfSlot(msg);
        if(index >= 0) {
            removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj instanceof RingList) {
            RingList otherList = (RingList) obj;
            if(this.size == otherList.size) {
                for(int index = 0; index < this.size; index++) {
                    Object myValue = this.get(index);
                    Object theirValue = otherList.get(index);

                    boolean isEqual;
                    if(myValue == null) {
                        isEqual = theirValue == null;
                    } else {
                        isEqual = myValue.equals(theirValue);
                    }
                    if(!isEqual){
                        return false;
                    }
                }
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Uses the same 31-based formula as java.util.List.hashCode, consistent with the element-wise
     * equals.
     */
    @Override
    public final int hashCode() {
        int hash = 1;
        for(int index = 0; index < this.size; index++) {
            Object value = this.get(index);
            hash = 31 * hash + (value == null ? 0 : value.hashCode());
        }
        return hash;
    }

    @Override
    public final Object get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index + " of " + size + " (" + head + ")");
        }

        return elements[physicalIndex(index)];
    }

    @Override
    public final Object first() {
        if(size == 0) {
            throw new NoSuchElementException();
        }
        return this.elements[this.head];
    }

    /**
     * The byte argument is ignored; it only separates this public constructor from the private
     * RingList(int).
     */
    public RingList(int size, byte garbage) {
        this(size);
    }

    /**
     * Removes the first element, nulling its slot before close moves head past it.
     */
    public final Object getMessage() {
        if(size == 0) {
            throw new NoSuchElementException();
        }
        Object element = this.elements[this.head];
        this.elements[this.head] = null;
        this.close();
        return element;
    }

    /**
     * Capacity is reserved once, so the per-element writes at tail cannot overflow.
     */
    public final boolean addAllFrom(Sequence array) {
        if (array == null || array.isEmpty()) {
            return false;
        } else {
            ensureCapacity(array.size());
            for (int i = 0, length = array.size(); i < length; i++) {
                elements[tail] = array.get(i);
                advanceTail(1);
            }
            return true;
        }
    }

    @Override
    public final boolean addAll(ObjectCollection collection) {
        Assert.requireNonNull(collection);
        return this.addArray(collection.values());
    }
    
    private int physicalIndex(int index) {
        int physical = this.head + index;
        return physical >= this.elements.length ? physical - this.elements.length : physical;
    }

    
    /**
     * Capacity equals the source size, so the ring starts full, with tail wrapped to 0.
     */
    public RingList(ObjectCollection objects) {
        elements = new Object[objects.size()];
        objects.toArray(elements);
        advanceTail(objects.size());
    }
    
    @Override
    public final boolean contains(Object value) {
        return indexOfSlot(value) >= 0;
    }

    @Override
    public final int size() {
        return this.size;
    }

    static int sizeOf(RingList array) {
        return array.size;
    }

    /**
     * No bounds check, unlike get; callers must keep index below size.
     */
    protected final Object getOffset(int index) {
        return elements[physicalIndex(index)];
    }

    public RingList() {
        this(30, (byte) 0);
    }

    @Override
    public final int toArray(Object[] objects) {
        return this.copyInto(objects, 0);
    }

    static int modCountOf(RingList array) {
        return array.modCount;
    }
    
    @Override
    public final SizedIterator iterator() {
        return this.listIterator();
    }

    @Override
    public final Object getLast() {
        if(this.size == 0) {
            throw new NoSuchElementException();
        }

        int index = this.size-1;
        int realIndex = this.physicalIndex(index);
        return elements[realIndex];
    }


    /**
     * Removes the last element, using the slot that popTailIndex returns.
     */
    public final Object getResult() {
        if(size == 0) {
            throw new NoSuchElementException();
        }
        int index = this.popTailIndex();
        Object element = this.elements[index];
        this.elements[index] = null;
        return element;
    }

    public final int indexOf(Object msg) {
        return indexOfSlot(msg);
    }

    @Override
    public final boolean isEmpty() {
        return this.size == 0;
    }
}
