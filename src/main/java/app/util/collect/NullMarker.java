package app.util.collect;

/**
 * Shows as "(null)"; only this package can create one.
 */
public final class NullMarker   {

  /**
   * Creates a marker that stands in for <tt>null</tt>.
   */
  NullMarker()
  {
  }

  @Override
  public final String toString() {
    return "(null)";
  }

}
