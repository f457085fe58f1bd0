package app.util.collect;

/**
 * Orders ObjectCollections lexicographically, walking both iterators in lockstep.
 */
public final class IteratorComparator implements Comparator  {

  private final Comparator elementComparator;

  /**
   * Compares two collections element by element. The first pair of elements
   * that differ decides the result; if one collection runs out of elements
   * first, it is the smaller one.
   * @param a An ObjectCollection.
   * @param b Another ObjectCollection.
   * @return A negative value, zero or a positive value.
   * @throws ClassCastException If either a or b is not of class ObjectCollection.
   */
  @Override
  public final int compare(final Object a,  final Object b) {
    final SizedIterator iterA = ((ObjectCollection)a).iterator();
    final SizedIterator iterB = ((ObjectCollection)b).iterator();
    while (true) {
      // A collection that is a prefix of the other sorts first, so [1,2] is less than [1,2,3]. Two
      // collections that run out together are equal.
      if (!iterA.hasNext())
        return iterB.hasNext() ? -1 : 0;
      else if (!iterB.hasNext())
        return 1;
        // The first unequal pair decides the result, so later elements are never compared.
        final int cmp = elementComparator.compare(iterA.next(), iterB.next());
        if (cmp != 0)
          return cmp;
    }
  }

  public IteratorComparator(final Comparator elementComparator)
  {
    this.elementComparator = elementComparator;
  }

}
