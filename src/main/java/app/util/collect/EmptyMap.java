/*
 * An always-empty map: no entries, both iterators are the shared empty iterator, and every lookup
 * yields null.
 */
package app.util.collect;

import app.net.Marker2;

public final class EmptyMap extends EmptyCollection implements ReadableMap, Marker2 {

  @Override
  public final Cursor iterator2()
  {
    return EmptyIterator.INSTANCE;
  }

  @Override
  public final Object get(final Object key)  {
    return null;
  }

}
