package app.util.collect;

/**
 * Read-only view of a group of objects. first() promises no particular element. The toArray
 * callers must pass an array with at least size() slots, because implementations write from index
 * zero.
 */
public interface ObjectCollection  {

  /**
   * Gets an arbitrary value from the collection.
   * @return An element.
   */
  Object first();

  /**
   * Copies the elements of this collection into the given array, starting
   * at index zero.
   * @param dest The destination for the collection.
   * @return The number of elements copied from the collection.
   */
  int toArray(Object[] dest);

  /**
   * Copies the values of this collection into a new array.
   * @return The values of this collection.
   */
  Object[] values();

  /**
   * Determines whether this collection contains the given value.
   * @param value The value to look for in the collection.
   * @return The value <tt>true</tt> is returned if the value is in the
   * collection; else <tt>false</tt>.
   */
  boolean contains(Object value);

  /**
   * Gets the number of elements in this collection.
   * @return The number of elements; zero when the collection is empty.
   */
  int size();

  /**
   * Gets an iterator over the values of this collection.
   * @return An iterator that iterates over the elements of this collection.
   */
  SizedIterator iterator();

  /**
   * Determine whether this collection is empty.
   * @return The value <tt>true</tt> is returned if this collection has no
   * elements.
   */
  boolean isEmpty();

}
