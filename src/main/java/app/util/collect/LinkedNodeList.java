/*
 * Circular doubly linked list: head is the first node and head.prev the last, so appends and
 * getLast need no walk. Every change to size goes through newNode or unlink, which keep size and
 * modCount current; LinkedNodeIterator compares modCount to detect outside changes. Unlinked nodes
 * are cleared and kept on a free list, which newNode reuses before allocating. Lookups by value
 * and by position walk the ring, and nodeAt starts from whichever end is nearer.
 */
package app.util.collect;

import app.buffer.TextBuilder;

import java.util.NoSuchElementException;

public final class LinkedNodeList implements ObjectList {

    public Node head;
    public int size;
    int modCount;

    /**
     * Pooled nodes with value and prev cleared, chained through next.
     */
    private Node freeList;
    private int freeCount;
    private final int poolDivisor;
    private final int poolMinimum;

    public LinkedNodeList() {
        head = null;
        size = 0;
        freeList = null;
        freeCount = 0;
        poolDivisor = 128;
        poolMinimum = 8;
        modCount = 0;
    }

    private Node findNode(Object o) {
        //Finder en node med det korrekte element
        Node target;
        if(o == null) {
            target = this.head;
            // The loop is bounded by size rather than a null check, since a non-empty ring has no
            // null links; a null argument matches only null values.
            for(int i = 0; i < this.size; i++) {
                if(target.value == null) {
                    return target;
                }
                target = target.next;
            }
        } else {
            target = this.head;
            for(int i = 0; i < this.size; i++) {
                if((o == target.value || o.equals(target.value))) {
                    return target;
                }
                target = target.next;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        if(this.size != 0) {
            TextBuilder builder = new TextBuilder();
            Node current = this.head;

            builder.append('{');
            // Writes all but the last value with a trailing comma, so {a,b,c} gets no comma before
            // the closing brace.
            for(int i = 0; i < this.size-1; i++) {
                builder.appendObject(current.value);
                builder.append(',');
                current = current.next;
            }
            builder.appendObject(current.value);
            builder.append('}');
            return builder.toString();
        } else {
            return "{}";
        }
    }

    /**
     * Callers must pass a node linked into this list; when the last node goes, head becomes null
     * and no links are touched.
     */
    public final void unlink(Node node) {
        modCount++;
        size--;
        if(size == 0) {
            this.head = null;
        } else {
            node.next.prev = node.prev;
            node.prev.next = node.next;
            if(head == node) {
                this.head = this.head.next;
            }
        }
        // Pooling stops once freeCount reaches both 8 and size/128: at size 2000 up to 15 nodes
        // are kept, at size 500 only 8.
        if(this.freeCount >= this.poolMinimum &&  this.freeCount >= this.size/this.poolDivisor) {
            return;
        }
        this.freeCount++;
        node.next = this.freeList;
        node.prev = null;
        node.value = null;
        this.freeList = node;
    }

    @Override
    public final ListCursor listIterator() {
        // Empty lists get the shared EMPTY cursor rather than a new iterator.
        return this.isEmpty() ? Cursor2.EMPTY : new LinkedNodeIterator(this);
    }

    /**
     * Counts the node into size and modCount before it is linked, so add links it right after this
     * call.
     */
    public final Node newNode(Object value) {
        modCount++;
        size++;
        Node newNode;

        if(this.freeCount == 0) {
            newNode = new Node(value);
        } else {
            newNode = this.freeList;
            this.freeList = this.freeList.next;
            this.freeCount--;
            newNode.value = value;
        }

        return newNode;
    }

    /**
     * The target array must hold size slots from offset; returns the number written.
     */
    private int copyInto(Object[] objects, int offset) {
        Node current = this.head;
        for(int i = 0; i < this.size; i++) {
            objects[offset] = current.value;
            current = current.next;
            offset++;
        }
        return this.size;
    }

    @Override
    public final void addLast(Object value) {
        add(value);
    }

    @Override
    public final boolean addAll(ObjectCollection collection) {
        SizedIterator values = collection.iterator();
        while(values.hasNext()) {
            add(values.next());
        }
        return true;
    }

    @Override
    public final int size() {
        return this.size;
    }


    static Node getNode(LinkedNodeList node, int index) {
        return node.nodeAt(index);
    }

    @Override
    public final Object first() {
        if(this.size == 0) {
            throw new NoSuchElementException();
        } else {
            return this.head.value;
        }
    }

    @Override
    public final Object[] values() {
        Object[] array = new Object[this.size];
        copyInto(array, 0);
        return array;
    }

    
    public final Node nodeAt(int index) {
        if(index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("Linkedlist does not have an entry " + index + ". Size is " + this.size);
        } else {
            Node current = this.head;
            int i;

            // Walks forward for the first half; otherwise steps back from head through prev
            // size-index times, e.g. size 10, index 8 takes two steps (to 9, then 8).
            if(index <= this.size >>> 1) {
                for(i = 0; i < index; i++) {
                    current = current.next;
                }
                return current;
            } else {
                for(i = this.size-index; i != 0; i--) {
                    current = current.prev;
                }
                return current;
            }
        }
    }

    
    /**
     * Returns true only when the source had values, unlike addAll(ObjectCollection), which always
     * returns true.
     */
    public final boolean addAll(LinkedNodeList collection) {
        boolean wasAdded = false;
        Node next = collection.head;
        
        for(int i = 0; i < collection.size; i++) {
            this.add(next.value);
            next = next.next;
        }
        
        if(collection.size != 0) {
            wasAdded = true;
        }
        
        return wasAdded;
    }

    /**
     * Makes node a one-element ring that points to itself; add calls it only when head is null.
     */
    public final boolean linkFirst(Node node) {
        this.head = node;
        node.next = node;
        node.prev = node;
        return true;
    }


    @Override
    public final Object get(int index) {
        return nodeAt(index).value;
    }

    @Override
    public final Object getLast() {
        if(this.size == 0) {
            throw new NoSuchElementException();
        }
        return this.head.prev.value;
    }

    @Override
    public final boolean isEmpty() {
        return this.size == 0;
    }

    @Override
    public final boolean contains(Object value) {
        return findNode(value) != null;
    }

    @Override
    public final boolean add(Object value) {
        Node newNode = this.newNode(value);
        boolean wasAdded;

        if(this.head == null) {
            wasAdded = this.linkFirst(newNode);
        } else {
            // Inserting before head puts the node at the end of the ring, since head.prev is the
            // last node.
            newNode.next = this.head;
            newNode.prev = this.head.prev;
            this.head.prev = newNode;
            newNode.prev.next = newNode;
            wasAdded = true;
        }
        
        return wasAdded;
    }

    @Override
    public final SizedIterator iterator() {
        return this.listIterator();
    }

    @Override
    public final int toArray(Object[] objects) {
        return this.copyInto(objects, 0);
    }

    public final boolean remove(Object o) {
        Node node = findNode(o);
        if(node == null) {
            return false;
        }
        this.unlink(node);
        return true;
    }
}
