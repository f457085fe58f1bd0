package app.util.collect;

/**
 * Map with exactly one entry. The key is final and the value is never reassigned in this class.
 */
public final class SingleEntryMap implements ReadableMap {

  private final Object key;
  private Object value;

  /**
   * Gets the key of this map in a new array.
   * @return An array holding the single key.
   */
  @Override
  public final Object[] values()
  {
    // Returns the key, not the value, matching how SetComparator reads values() as keys.
    return new Object[] {key};
  }

  /**
   * Obtains an iterator over the single entry of this map.
   * @return A new iterator over the entry.
   */
  @Override
  public final Cursor iterator2()
  {
    return cursor();
  }

  public SingleEntryMap(final Object key, final Object value)  {
    this.key = key;
    this.value = value;
  }


  @Override
  public final String toString() {
    StringBuilder stringBuf = new StringBuilder();
    stringBuf.append('{').append(key).append("->")
    .append(value).append('}');
    return stringBuf.toString();
  }

  @Override
  public final int size() {
    return 1;
  }

  @Override
  public final boolean isEmpty() {
    return false;
  }

  @Override
  public final boolean contains(Object value) {
    // A null argument matches only a null key.
    return value==null ? key==null : value.equals(key);
  }

  /**
   * Returns the key of this entry.
   * @return The key stored by this instance.
   */
  @Override
  public final Object first() {
    return key;
  }

  @Override
  public final int toArray(Object[] dest) {
    // dest needs at least one slot; an empty array throws ArrayIndexOutOfBoundsException.
    dest[0] = key;
    return 1;
  }

  /**
   * Gets the value of the entry that corresponds to the given key.
   * @param key The key of the entry to get.
   * @return The value of the entry if the given key is the key of this
   * entry; otherwise null.
   */
  @Override
  public final Object get(final Object key) {
    // null is returned both for a foreign key and for a stored null value.
    return contains(key) ? value : null;
  }


  @Override
  public final SizedIterator iterator() {
    return cursor();
  }

  @Override
  public final Cursor cursor() {
    // Every call builds a fresh PairIterator, so iterators never share consumed state.
    return new PairIterator(key, value);
  }

}
