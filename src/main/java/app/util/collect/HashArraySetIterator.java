package app.util.collect;

import app.net.Assert;

/**
 * Walks the ring from head. atHead means the location at bucketIndex has not been returned yet.
 * visited counts steps taken past the first element.
 */
public final class HashArraySetIterator implements Cursor2 {

  final HashArraySet set;
  int expectedModCount;
  int visited;
  boolean atHead;
  Object current;

  int bucketIndex;

  /**
   * Removes the element last returned by <tt>next()</tt> from the set. If
   * it has already been removed, the removed element is returned again.
   * @return The removed element.
   */
  @Override
  public final Object takeNext() {
    // Any change to the set not made through this iterator reaches this assertion.
    if(expectedModCount != set.modCount) {
      Assert.assertTrue(false,"Concurrent error. Version is " + set.modCount + " expected " + expectedModCount + ". Size=" + set.size);
    }
    if(atHead) {
      return current;
    }

    // bucketIndex names the element last returned by next().
    final HashArraySetLocation hpe = set.buckets[bucketIndex];
    atHead = true;
    current = hpe.value;

    // Remove the map entry...
    if(hpe != HashArraySet.backingOf(set).remove(hpe.value)) {
      Assert.fail("example.j.util.HashArraySet.java(HashArraySet.java:498)");
    }
    HashArraySet.removeLocationOf(set, hpe);
    // Read after removeLocation, so the index reflects any slot swap. The following element
    // becomes pending, with atHead true.
    bucketIndex = hpe.next.index;
    // Adopting the new count keeps this iterator's own removal from being reported as concurrent.
    expectedModCount = set.modCount;
    return current;
  }

  public HashArraySetIterator(HashArraySet set)
  {
    this.set = set;
    expectedModCount = set.modCount;
    visited = 0;
    atHead = true;
    current = null;
    // head must be non-null; iterator3 creates this only for a non-empty set.
    bucketIndex = set.head.index;
  }


  /**
   * Determines whether there are any more elements.
   * @return The value <tt>true</tt> if there are values not yet returned by
   * this iterator.
   */
  @Override
  public final boolean hasNext() {
    if(expectedModCount != set.modCount) {
      Assert.assertTrue(false,"Concurrent error. Version is " + set.modCount + " expected " + expectedModCount + ". Size=" + set.size);
    }
    // A pending element has not been counted in visited yet. Example: size 3 with no removals
    // gives three next() calls, after which visited is 2 and hasNext is false.
    return atHead ?
        ((visited < set.size) ? true : false) :
          ( (visited+1 < set.size) ? true : false);
  }

  /**
   * Obtains the next element of the set, starting at the head.
   * @return The next element.
   */
  @Override
  public final Object next() {
    if(expectedModCount != set.modCount) {
      Assert.assertTrue(false,"Concurrent error. Version is " + set.modCount + " expected " + expectedModCount + ". Size=" + set.size);
    }

    if(atHead) {
      atHead = false;
      current = null;
      return set.buckets[bucketIndex].value;
    } else {
      final HashArraySetLocation next = set.buckets[bucketIndex].next;
      bucketIndex = next.index;
      visited++;
      return next.value;
    }

  }

  /**
   * Gets the number of elements of the set this iterator belongs to.
   * @return The current size of the set.
   */
  @Override
  public final int size() {
    return set.size;
  }

}
