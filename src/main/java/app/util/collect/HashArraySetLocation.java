package app.util.collect;

/**
 * Node of the HashArraySet ring. index is its slot in buckets and changes when a removal moves
 * this node.
 */
public final class HashArraySetLocation {

  public final Object value;
  /**
   * Cached at construction. If the value's hashCode later changes, the set's diagnostics report a
   * mismatch.
   */
  final int hash;

  /**
   * A new node is a one-element ring on its own.
   */
  HashArraySetLocation next = this;
  HashArraySetLocation prev = this;
  int index;

  /**
   * Compares this locator with the given object.
   * @param other The object to compare against.
   * @return The value <tt>true</tt> is stated iff the given object is an
   * instance of the class {@link HashArraySetLocation} and the stored values are
   * the same reference or equal with the same hash.
   */
  @Override
  public final boolean equals(Object other) {
    if (other instanceof HashArraySetLocation) {
      HashArraySetLocation obj = (HashArraySetLocation)other;
      // Equality ignores index and links. The reference test covers two null values.
      return value==obj.value || (hash==obj.hash && obj.value!=null && obj.value.equals(value));
    } else
      return false;
  }

  @Override
  public final int hashCode() {
    return hash;
  }


  /**
   * Represents this locator.
   * @return The string holds the value, index and hash of this location
   * and the identity hash codes of this location, its previous and its next
   * location.
   */
  @Override
  public final String toString() {
    return "HashArraySetLocation(" + value + "," + index + "," + hash + "," + System.identityHashCode(this) + "," + System.identityHashCode(prev) + "," + System.identityHashCode(next) + ")";
  }

  public HashArraySetLocation(Object v, int i)
  {
    value = v;
    index = i;
    if(value == null) {
      // A null value hashes to 0.
      hash = 0;
    } else {
      hash = value.hashCode();
    }
  }

}
