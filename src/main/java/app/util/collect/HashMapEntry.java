/*
 * A bucket-chain node pairing a key and its value with a cached key hash.
 */
package app.util.collect;

import app.buffer.TextBuilder;

public final class HashMapEntry  {

  final Object key;

  /**
   * Key hash stored at creation; HashArraySet's consistency check compares it with the key's
   * current hashCode.
   */
  final int keyHash;

  public volatile Object value;

  /**
   * Next entry in the same bucket, or null at chain end.
   */
  volatile HashMapEntry next;

  /** Creates new entry. */
  HashMapEntry(Object key,
               int keyHash,
               Object value,
               HashMapEntry next)
  {
    this.key = key;
    this.keyHash = keyHash;
    this.value = value;
    this.next = next;
  }

  /**
   * @return The entry as <tt>key->value</tt>.
   */
  @Override
  public final String toString()
  {
    final TextBuilder sb = new TextBuilder(0x3C);
    sb.appendObject(key).appendNullable("->").appendObject(value);
    return sb.toString();
  }

}
