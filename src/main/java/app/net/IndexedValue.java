/*
 * Pairs a fixed int index with a value that can be replaced.
 */
package app.net;

final public class IndexedValue {
  public final int index;
  public Object value;

  public IndexedValue(int index, Object value) {
    this.index = index;
    this.value = value;
  }
}
