package app.util.collect;

import app.net.Assert;
import app.net.Log;

import java.util.NoSuchElementException;

/**
 * The set keeps three views: backing maps each value to its location, buckets holds the locations
 * densely in slots 0..size-1, and the locations form a circular doubly linked ring from head in
 * insertion order. Every change must update all three together.
 */
public final class HashArraySet implements OrderedCollection {

  /**
   * Shared zero-length array for a non-positive capacity; the first add grows it.
   */
  private static final HashArraySetLocation[] EMPTY_BUCKETS = new HashArraySetLocation[0];


  public HashArraySetLocation head;

  /**
   * Bumped on every structural change. HashArraySetIterator compares it to catch modification
   * during iteration.
   */
  int modCount;

  /**
   * Number of used slots in buckets; it must stay equal to backing.size.
   */
  public int size = 0;

  public final ObjectHashMap backing;

  HashArraySetLocation[] buckets;

  public HashArraySet(int capacity)
  {
    backing = new ObjectHashMap(capacity, (byte) 0);
    if (capacity <= 0) {
      buckets = EMPTY_BUCKETS;
    } else {
      buckets = new HashArraySetLocation[capacity];
    }
  }

  /**
   * Checks for equality with the given object.
   * @param set The object to compare against (an {@link HashArraySet}
   * instance).
   * @return The value <tt>true</tt> is stated iff the the given object is
   * an instance of {@link HashArraySet} and their contents
   * are equal - according to {@link ObjectHashMap#equals(Object)} .
   */
  @Override
  public final boolean equals(final Object set)
  {
    // Only the backing maps are compared, so ring order plays no part. hashCode follows the same
    // rule.
    return set instanceof HashArraySet
          ? backing.equals(((HashArraySet)set).backing)
          : false;
  }

  private int copyInto(final Object[] dest, int offset)
  {
    // An empty set has a null head, so the walk below must not start.
    if(size == 0) {
      return size;
    } else {
      HashArraySetLocation hpe = head;
      // Walks the ring from head, so dest receives insertion order. dest needs room for
      // offset+size entries.
      for(int i=0; i<size; i++,offset++) {
        dest[offset] = hpe.value;
        hpe = hpe.next;
      }
      return size;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final SizedIterator iterator()
  {
    return iterator3();
  }



  /**
   * Creates a backing array with all the values of this set.
   */
  @Override
  public final Object[] values()
  {
    Object[] vals = new Object[size];
    copyInto(vals,0);
    return vals;
  }

  public final void clear() {
    backing.release();
    // After clear the set always has 16 slots, whatever its earlier capacity.
    buckets = new HashArraySetLocation[16];
    size = 0;
    head = null;
    modCount++;
  }

  @Override
  public final boolean add(final Object element)
  {
    return add(element,false);
  }

  public final Cursor2 iterator3()
  {
    // An empty set gets Cursor2.EMPTY, because the HashArraySetIterator constructor reads
    // head.index.
    return isEmpty() ? Cursor2.EMPTY : new HashArraySetIterator(this);
  }

  /**
   * Gets the hash code of this set.
   * @return The hash code for this instance (delegates to
   * {@link ObjectHashMap#hashCode()}).
   */
  @Override
  public final int hashCode()
  {
    return backing.hashCode();
  }


  @Override
  public final int toArray(final Object[] dest)
  {
    return copyInto(dest,0);
  }

  /**
   * Adds the given object to this hash array set.
   * @param value The value to add to this set.
   * @param first Whether the new element becomes the head of this set.
   * @return The value <tt>true</tt> is stated iff the given object is not
   * already present in this set (determined by the equality and hash
   * function).
   */
  public final boolean add(Object value, boolean first)
  {
    // Every mapped location is non-null, so a null result means the value is absent.
    if(backing.get(value) != null) {
      return false;
    }
    if (size == buckets.length){
      // Grows by half with a floor of 2: 0 becomes 2, 2 becomes 3, 4 becomes 6, 16 becomes 24.
      HashArraySetLocation[] newBucket = new HashArraySetLocation[Math.max(2,(buckets.length*3)>>>1)];
      System.arraycopy(buckets,0,newBucket,0,size);
      buckets=newBucket;
    }
    // The location's index is its slot in buckets.
    final HashArraySetLocation hpe = new HashArraySetLocation(value,size);
    buckets[size] = hpe;
    backing.put(value,hpe);
    size++;
    modCount++;

    // Make the new location the head if none is present
    if(head == null) {
      // A lone location links to itself in both directions.
      head = hpe;
      hpe.prev = hpe;
      hpe.next = hpe;
      return true;
    } else {
      // head already there, add before it
      hpe.prev = head.prev;
      hpe.next = head.prev.next;
      head.prev.next = hpe;
      hpe.next.prev = hpe;
      if(first) {
        head = hpe;
      }
      return true;
    }
  }




  /**
   * Adds the values of the given collection to this {@link HashArraySet}.
   *
   * @param collection The collection whose values are added to this set.
   *
   * @return The value <tt>true</tt> is stated iff one or more values are added
   * to this set.
   */
  @Override
  public final boolean addAll(final ObjectCollection collection)  {

    // Becomes true once any add succeeds.
    boolean incompatibleChange = false;
    if(collection == null || collection.isEmpty()) {
      return incompatibleChange;
    }
    final SizedIterator iter = collection.iterator();
    // The count is read once, and exactly that many elements are taken from the iterator.
    int num = iter.size();
    while (num-- > 0) {
      incompatibleChange|= this.add(iter.next(), false);
    }
    return incompatibleChange;
  }

  /**
   * Checks whether the given object is contained within this HashArraySet.
   * @param obj The object to match against.
   * @return The value <tt>true</tt> iff the given object is contained within
   * this HashArraySet (given by the equality and
   * {@link Object#hashCode()} function).
   */
  @Override
  public final boolean contains(final Object obj){
    return backing.contains(obj);
   }

  /**
   * Removes the given object from this set.
   * @param value The object to remove.
   * @return The value <tt>true</tt> iff the object was present.
   */
  public final boolean remove(final Object value)
  {
    // The map entry goes first; removeLocation only fixes the ring and the slots.
    HashArraySetLocation location = (HashArraySetLocation) backing.remove(value);
    if (location == null) {
      return false;
    }
    removeLocation(location);
    return true;
  }

  @Override
  public final Object first()
  {
    if (head == null) {
      // first() throws on an empty set rather than returning null.
      throw new NoSuchElementException();
    }
    return head.value;
  }

  @Override
  public final boolean isEmpty()
  {
    return size == 0;
  }

  @Override
  public final int size()
  {
    return size;
  }

  /**
   * Package accessors used by HashArraySetIterator.
   */
  static Object removeLocationOf(HashArraySet set, HashArraySetLocation location)
  {
    return set.removeLocation(location);
  }

  static ObjectHashMap backingOf(HashArraySet set)
  {
    return set.backing;
  }

  /**
   * Removes the value represented by the given location. The previous value
   * stored at the location is stated.
   */
  public final Object removeLocation(HashArraySetLocation location) {
    // Precondition: the location belongs to this set and has already left backing, since backing
    // is not touched here.
    modCount++;
    size--;
    if(size > 0) {
      // Moving head forward before unlinking keeps head inside the ring.
      if(head == location) {
        head = head.next;
      }
      location.prev.next = location.next;
      location.next.prev = location.prev;
      // Swap-with-last removal keeps slots 0..size-1 filled. Example: size 3 becomes 2, and
      // removing index 0 moves buckets[2] to slot 0 with index 0. If the removed location is the
      // last one, the move changes nothing and the clearing below empties its slot.
      HashArraySetLocation last = buckets[size];
      // Nothing below repairs the set; it only logs what is inconsistent and then calls
      // Assert.fail.
      if(last == null) {
        // The last slot is never empty in a consistent set; report what is wrong
        final ObjectHashMap map = backing;
        int found = 0;
        checkMap: {
          for (int i = 0; i < map.table.length; i++) {
            for (HashMapEntry entry = map.table[i]; entry != null; entry = entry.next) {
              // found going past map.size means a chain revisits entries, so the walk stops
              // instead of looping.
              if (found > map.size) {
                Log.logMessage("Detected loop in the linked list. Seen " + found + " elements, but map got " + map.size
                    + "\nIn map entry " + i + " of " + map.table.length, 5, "HashMap");
                break checkMap;
              }
              if (entry.key == null) {
                Log.logMessage("Key is null in hashmap: " + entry + " with old hashcode 0x" + Integer.toHexString(entry.keyHash),
                    5, "HashMap");
                break checkMap;
              }
              // A key whose hashCode changed since insertion sits in the wrong bucket.
              final int hashCode = entry.key.hashCode();
              if (entry.keyHash != hashCode) {
                Log.logMessage("Hashcode of key " + entry.key + " in hashmap changed from 0x" + Integer.toHexString(entry.keyHash)
                    + " to 0x" + Integer.toHexString(hashCode), 5, "HashMap");
                break checkMap;
              }
              found++;
            }
          }
          if (found != map.size) {
            Log.logMessage("Number of keys " + map.size + " but found " + found, 5, "HashMap");
          }
        }

        // The slot and ring checks run only when the set and map sizes agree.
        if(size == backing.size) {
          checkSet: {
            // Run through the buckets starting at index 0
            for(int i=0; i<buckets.length; i++) {
              // Slots at or past size must be null. Slots below must hold a location whose index
              // equals the slot.
              if(i>=size) {
                if(buckets[i] != null) {
                  Log.logMessage("Found a location where none was expected: " + buckets[i],5,"HashArySet");
                  break checkSet;
                }
              } else {
                if(buckets[i] == null) {
                  Log.logMessage("Missing a location at index " + i,5,"HashArySet");
                  break checkSet;
                } else if(buckets[i].index != i) {
                  Log.logMessage("Location " + buckets[i] + " should not be at index " + i,5,"HashArySet");
                  break checkSet;
                }
              }
            }
            if(size == 0) {
              if(head != null) {
                Log.logMessage("Size is 0, but head is pointing to " + head,5,"HashArySet");
              }
              break checkSet;
            }
            if(head == null) {
              Log.logMessage("Size is " + size + " but head is pointing to null",5,"HashArySet");
              break checkSet;
            }
            // Run through the ring detecting if everything is OK
            HashArraySetLocation l = head;
            int seen=0;
            // Each step requires mutually consistent links and a cached hash equal to the value's
            // current hash.
            while(l.next != null && l.prev != null && l.next.prev == l && l.prev.next == l
                && (l.value == null ? 0 : l.value.hashCode()) == l.hash) {
              if(l.index < 0 || l.index >= size || l != buckets[l.index]) {
                Log.logMessage("Location " + l + " has a strange index or not represented after " + seen + " of " + size,5,"HashArySet");
                break checkSet;
              }
              if(backing.get(l.value) != l) {
                Log.logMessage("HashMap did not return same location for " + l + ": " + backing.get(l.value) + " after " + seen + " of " + size,5,"HashArySet");
                break checkSet;
              }
              seen++;
              l = l.next;
              // The walk stops on returning to head, on a null link, or after twice size steps as
              // a loop guard.
              if(l == null || l == head || seen > size*2) {
                if(seen != size) {
                  Log.logMessage("When walking links we saw " + seen + " but should have seen " + size,5,"HashArySet");
                }
                break checkSet;
              }
            }
            // Reached only when a link or hash check fails.
            Log.logMessage("Location " + l + " is not consistent after " + seen + " of " + size,5,"HashArySet");
          }
        } else {
          Log.logMessage("Size differ between size " + size + " and hashmap size " + backing.size,5,"HashArySet");
        }
        Assert.fail("While removing " + location);
      } else {
        // set index to my index
        last.index = location.index;
        // set my entry to last
        buckets[location.index] = last;
      }
    } else {
      // The last element was removed, so the ring is empty.
      head = null;
    }
    // Slot size is now outside the used range.
    buckets[size] = null;
    return location.value;
  }

}
