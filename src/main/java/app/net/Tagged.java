/*
 * Reason carrying an integer key and an object value.
 */
package app.net;

public abstract interface Tagged {
  public abstract Object getTagValue();
  public abstract int getTagKey();
}
