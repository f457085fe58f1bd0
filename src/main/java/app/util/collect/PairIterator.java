package app.util.collect;

/**
 * One-shot cursor over a single pair: next() yields the key, current() yields the value.
 */
public final class PairIterator implements Cursor  {

  private final Object key;
  private Object value;
  private boolean consumed;

  /**
   * Returns the key and marks it as consumed.
   * @return The key of this pair.
   */
  @Override
  public final Object next()  {
    // The consumed flag is not checked, so a second call returns the key again instead of
    // throwing.
    consumed = true;
    return key;
  }

  /**
   * Determines whether the key has not been returned yet.
   * @return The value <tt>true</tt> if <tt>next()</tt> has not been called.
   */
  @Override
  public final boolean hasNext() {
    return !consumed;
  }

  @Override
  public final Object current() {
    // The value is returned even before next() has been called.
    return value;
  }

  /**
   * Gets the number of elements of this iterator.
   * @return Always one.
   */
  @Override
  public final int size() {
    return 1;
  }

  public PairIterator(final Object key, final Object value)
  {
    this.key = key;
    this.value = value;
    consumed = false;
  }

}
