package app.util.collect;

import app.buffer.ProcessRuntimeException;
import app.net.Assert;

import java.util.NoSuchElementException;

/**
 * Walks ObjectHashMap entries through nextNode. atStart means current is pending. index counts
 * entries passed after the first.
 */
public final class HashMapIterator implements EntrySet {

    /** Index of the current entry. */
    int index;

    /** Expected version of iterator. */
    int expectedVersion;

    /** The map which this iterator belongs to. */
    final ObjectHashMap map;

    /** The current entry. */
    HashMapEntry current;
    HashMapEntry previous;

    /** Whether no current entry has been produced since the start or the last removal. */
    boolean atStart;

    Object removedKey;

    Object removedValue;


    /** Constructs the iterator. */
    public HashMapIterator(ObjectHashMap map)
    {
        this.map = map;
        current = null;
        atStart = true;
        removedKey = null;
        removedValue = null;
        expectedVersion = ObjectHashMap.getModCount(map);
        index = 0;

        // The first node is returned by the first next(), not skipped.
        current = ObjectHashMap.firstNodeOf(map);
    }


    /**
     * Returns <tt>true</tt> if the iteration has more keys.
     *
     * @return <tt>true</tt> if the iterator has more keys.
     */
    @Override
    public final boolean hasNext() {
        checkVersion("hasNext");
        // Same counting as HashArraySetIterator: a pending entry is not yet counted in index.
        return atStart ? (index < map.size)?true:false : (index+1 < map.size)?true:false;
    }

    /**
     * Returns the next key in the iteration.
     *
     * @return the key of the next entry.
     * @exception java.util.NoSuchElementException
     *            iteration has no more keys.
     */
    @Override
    public final Object next() {
        checkVersion("nextKey");

        if(atStart) {
            // Reached for an empty map, or after a removal when no entries remain.
            if(index >= map.size) {
                throw new NoSuchElementException();
            }
            atStart = false;
            removedKey = null;
            removedValue = null;
            // Returned keys pass through unmaskKey, while removedKey keeps the stored form.
            return ObjectHashMap.unmaskKey(current.key);
        } else {
            HashMapEntry nextEntry = ObjectHashMap.nextNode(map, current);
            if (nextEntry == null) {
                throw new NoSuchElementException();
            }
            previous = current;
            current = nextEntry;
            index++;
            return ObjectHashMap.unmaskKey(current.key);
        }
    }

    /**
     * Returns the value of the current entry, or the value of the last removed
     * entry if no current entry has been produced since.
     *
     * @return The value in question.
     */
    @Override
    public final Object current() {
         // After a removal this yields the removed value, and before the first next() it yields
         // null.
         return atStart ? removedValue : current.value;
    }


    /**
     * Removes the current entry from the underlying map. If there is no
     * current entry since the last removal, the last removed value is
     * returned again.
     *
     * @return The value of the removed entry.
     * @exception NoSuchElementException
     *            if there is no entry to remove.
     */
    @Override
    public final Object takeNext() {
        checkVersion("remove");

        // A second takeNext without a next() in between returns the same value and changes
        // nothing.
        if(atStart) {
            return removedValue;
        }
        if(current == null) {
            throw new NoSuchElementException();
        }

        atStart=true;
        removedKey = current.key;
        removedValue = current.value;
        // XOR is its own inverse, so this removes the entry's hash from hashSum.
        map.hashSum = map.hashSum ^ current.keyHash;
        // Both versions move together, so checkVersion passes after this iterator's own removal.
        expectedVersion++;
        ObjectHashMap.setModCount(map, ObjectHashMap.getModCount(map) + 1);
        map.size--;
        final int bucket = ObjectHashMap.indexOf(map, current.keyHash);
        // current heads its bucket chain, so replacing the table slot unlinks it.
        if (map.table[bucket] == current) { // we are at the top
            map.table[bucket] = current.next;
            // The following entry becomes pending; atStart is now true, so the next call to next()
            // returns it.
            current = ObjectHashMap.nextNode(map,current);
             return removedValue;
         } else {
            // Without a recorded predecessor, the chain is searched from the bucket head. Not
            // finding current throws ProcessRuntimeException.
            if(previous == null) { // Start from the top
                previous = map.table[bucket];
                if(previous == null) {
                    throw new ProcessRuntimeException();
                }
                while(previous.next != current) {
                    previous = previous.next;
                    if(previous == null) {
                        throw new ProcessRuntimeException();
                    }
                }

            }
            previous.next = current.next;
            current = ObjectHashMap.nextNode(map,current);
             return removedValue;
         }
    }

    private void checkVersion(String op) {
        if(expectedVersion != ObjectHashMap.getModCount(map)) {
            Assert.assertTrue(false,"Concurrent Modification in HashMap's " + op + ". Version is " + ObjectHashMap.getModCount(map) + " expected " + expectedVersion + ". Size=" + map.size + ". Index=" + index + " current=" + current);
        }
    }


    @Override
    public final int size()
    {
        return map.size;
    }


}
