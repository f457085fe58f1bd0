package app.util.collect;

import app.buffer.ByteArrays;

import java.util.NoSuchElementException;

/**
 * Stateless collection with no elements. The package-private constructor limits subclasses to this
 * package, such as EmptyMap.
 */
public class EmptyCollection implements ObjectCollection {

  /**
   * Used when there are no entries.
   */
  public static final ReadableMap EMPTY_MAP = new EmptyMap();


  /**
   * There is no first object of an empty collection.
   * @throws NoSuchElementException Always.
   */
  @Override
  public final Object first()
  {
    // Throws here, whereas PriorityMap.first returns null when empty.
    throw new NoSuchElementException();
  }

  /**
   * Obtains an iterator over this collection.
   * @return The shared empty iterator.
   */
  public final Cursor cursor()
  {
    // cursor() and iterator() both hand out the one shared EmptyIterator, which holds no state.
    return EmptyIterator.INSTANCE;
  }

  @Override
  public final SizedIterator iterator() {
    return EmptyIterator.INSTANCE;
  }

  /**
   * Answers whether this collection is empty. This collection is always
   * empty.
   * @return Always the value <tt>true</tt>.
   */
  @Override
  public final boolean isEmpty()
  {
    return true;
  }

  /**
   * Copies nothing, as the collection is empty.
   * @param reference Always ignored.
   * @return Always zero is stated.
   */
  @Override
  public final int toArray(Object[] reference)
  {
    // The array is never touched, so even null is accepted.
    return 0;
  }

  /**
   * Gets the values of this empty collection.
   * @return Always ByteArrays.EMPTY_OBJECTS.
   */
  @Override
  public final Object[] values()
  {
    // A zero-length array has no slots to write, so one instance serves all callers.
    return ByteArrays.EMPTY_OBJECTS;
  }

  /**
   * Gets the size of the empty collection.
   * @return Always the value <tt>zero</tt>.
   */
  @Override
  public final int size()
  {
    return 0;
  }

  /**
   * Checks whether the given object is contained within the empty collection.
   * @param reference Ignored.
   * @return Always the value <tt>false</tt>.
   */
  @Override
  public final boolean contains(final Object reference)
  {
    return false;
  }

  /**
   * Provides a string describing that this is an empty collection.
   * @return Always the string "[]".
   */
  @Override
  public final String toString() {
    return "[]";
  }


  /**
   * Creates a new instance of EmptyCollection. Only internal construction.
   */
  EmptyCollection() {
  }

}
