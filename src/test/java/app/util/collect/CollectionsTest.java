/*
 * Checks the collection classes on edge cases: iterating empty collections, ordering in a
 * PriorityMap and its LocatorHeap, and a RingList iterator run past its end.
 */
package app.util.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.buffer.Locatable;
import app.buffer.LocatorHeap;
import java.util.Arrays;
import java.util.NoSuchElementException;
import org.junit.Test;

public class CollectionsTest {

    @Test
    public void emptyCollectionsIterateWithoutError() {
        // One empty instance of each kind, including the shared EMPTY_MAP. Each must give an
        // iterator that has nothing and reports size 0.
        ObjectCollection[] empties = {new RingList(), new LinkedNodeList(), new HashArraySet(4),
                new LocatorHeap(Orderings.DEFAULT), new ObjectHashMap(), ReadableMap.EMPTY_MAP};
        for (ObjectCollection empty : empties) {
            SizedIterator iter = empty.iterator();
            assertFalse(empty.toString(), iter.hasNext());
            assertEquals(0, iter.size());
        }
    }

    @Test
    public void priorityMapGivesKeysInPriorityOrderAndItsHeapSeesEveryEntry() {
        PriorityMap map = new PriorityMap(Orderings.DEFAULT);
        map.put("c", 3L);
        map.put("a", 1L);
        map.put("e", 5L);
        map.put("b", 2L);
        // A second put for e replaces its priority 5 with 0, so the map holds four keys and e
        // comes out first.
        map.put("e", 0L);

        LocatorHeap heap = map.heap;
        // The test expects heap[count] to hold an entry the heap contains, and values() to hold no
        // null.
        Locatable last = heap.heap[heap.count];
        assertTrue(heap.contains(last));
        assertFalse(Arrays.asList(heap.values()).contains(null));
        SizedIterator iter = heap.iterator();
        int seen = 0;
        while (iter.hasNext()) {
            // Each heap entry's value must be a key of the map, and four entries are seen after
            // the replacing put.
            assertTrue(map.contains(((Locatable) iter.next()).getValue()));
            seen++;
        }
        assertEquals(4, seen);

        assertEquals("e", map.removeMin());
        assertEquals("a", map.removeMin());
        assertEquals("b", map.removeMin());
        assertEquals("c", map.removeMin());
        // removeMin on an empty map gives null rather than throwing.
        assertNull(map.removeMin());
    }

    @Test
    public void ringListIteratorStopsAtTheEnd() {
        RingList list = new RingList();
        list.add("x");
        list.add("y");
        SizedIterator iter = list.iterator();
        assertEquals("x", iter.next());
        assertEquals("y", iter.next());
        try {
            // Past the end, next throws NoSuchElementException, and hasNext stays false
            // afterwards.
            iter.next();
            fail();
        } catch (NoSuchElementException expected) {
            assertFalse(iter.hasNext());
        }
    }
}
