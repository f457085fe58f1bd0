package app.util.collect;

import app.buffer.ByteArrays;

/**
 * Orders ReadableMaps first by size, then by their key sets, then by their values in sorted key
 * order.
 */
public final class SetComparator implements Comparator  {

  private final Comparator elementComparator;
  private final Comparator valueComparator;


  /**
   * Compares the two objects which are of class ReadableMap by the size
   * of these maps, and when they have the same size by their keys. If the
   * key sets differ, the smallest key present in only one of the maps
   * decides the result. Otherwise the values of the keys are compared in
   * key order by the valueComparator.
   * @param a A ReadableMap.
   * @param b Another ReadableMap.
   * @return A value less than zero if A is less than B; zero if A is equal
   * to B; and a value greater than zero if A is greater than B.
   * @throws ClassCastException If either a or b is not of class ReadableMap.
   */
  @Override
  public final int compare(final Object a,  final Object b) {
    final ReadableMap readA = (ReadableMap)a;
    final ReadableMap readB = (ReadableMap)b;
    final int sizeA = readA.size();
    final int sizeB = readB.size();
    // Sizes are counts, so this difference cannot overflow.
    int cmp = sizeA-sizeB;
    if (cmp != 0)
      return cmp;
    else if (!readA.isEmpty()) {

      // values() of a ReadableMap yields its keys, as SingleEntryMap and PriorityMap do. The array
      // is a copy, so it may be sorted in place.
      Object[] keyArr = readA.values(); // Obtain copy of keys
      for (int ix=0; ix<keyArr.length; ix++) {
        // Find first element that is not contained in readB
        if (!readB.contains(keyArr[ix])) {
          // least tracks the smallest key of A that is missing from B.
          Object least = keyArr[ix];
          // This inner scan moves ix to the end. The method returns right after it, so the outer
          // loop never resumes.
          while (++ix < keyArr.length) {
            if (!readB.contains(keyArr[ix])
                && elementComparator.compare(keyArr[ix], least) < 0)
              least = keyArr[ix];
          }
          // If B holds a key missing from A that is smaller than least, B owns the decisive key
          // and A sorts higher. Example: A={1,3}, B={1,2}; least is 3, B's 2 is smaller, so the
          // result is 1.
          SizedIterator iterB = readB.cursor();
          while (iterB.hasNext()) {
            Object keyB = iterB.next();
            if (!readA.contains(keyB) && elementComparator.compare(keyB, least) < 0)
              return 1;
          }
          // Otherwise A's missing key is the smallest difference, so A sorts lower.
          return -1;
        }
      } // for ix

      // All keys of readA exist in readB; sort them to compare values in key order
      ByteArrays.sort(elementComparator, keyArr);

      // Compare values associated with the keys
      for (int ix=0; ix<keyArr.length; ix++)
      {
        // Both maps hold exactly the same keys at this point, so each key is looked up in both.
        Object valA = readA.get(keyArr[ix]);
        Object valB = readB.get(keyArr[ix]);
        cmp = valueComparator.compare(valA, valB);
        if (cmp != 0)
          return cmp;
      } // for
      return 0; // The two sets/maps have equal content (length + keys values)
    }
    else
      return 0; // Both sets are empty
  }


  /**
   * Creates a new instance of SetComparator.
   * @param elementComparator The comparator for the elements of the collection
   * of this instance.
   * @param valueComparator The comparator for the values of the collection
   * of this instance.
   */
  public SetComparator(final Comparator elementComparator,
                        final Comparator valueComparator)
  {
    this.elementComparator = elementComparator;
    this.valueComparator = valueComparator;
  }

}
