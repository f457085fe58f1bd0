package app.util.collect;

/**
 * Shared stateless iterator. Every access method except hasNext and size throws.
 */
public final class EmptyIterator implements EntrySet, ListCursor {

  static final EmptyIterator INSTANCE = new EmptyIterator();

  @Override
  public final boolean hasNext() {
    return false;
  }

  @Override
  public final Object next() {
    // Throws RuntimeException rather than NoSuchElementException, so handlers catching only the
    // latter will not see it.
    throw new RuntimeException("nextKey call on empty iterator");
  }

  /**
   * There is no element to take away from the empty iterator.
   * @throws RuntimeException Always.
   */
  @Override
  public final Object takeNext() {
    throw new RuntimeException("remove call on empty iterator");
  }

  /**
   * There is no value in the empty iterator.
   * @throws RuntimeException Always.
   */
  @Override
  public final Object current() {
    throw new RuntimeException("getValue call on empty iterator");
  }

  @Override
  public final int size()
  {
    return 0;
  }

}
