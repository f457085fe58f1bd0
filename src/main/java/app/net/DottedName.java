/*
 * Dotted name held as a string array, with its hash computed once at construction and its string
 * form built on the first toString call and then cached.
 */
package app.net;

import app.buffer.Appender;
import app.buffer.ByteArrays;
import app.buffer.StringUtil;
import app.buffer.Transformer;

public final class DottedName implements Transformer {
  public static final DottedName EMPTY;
  private String cachedString = null;
  public final String[] parts;
  final int hash;

  @Override
  public final int hashCode() {
    return this.hash;
  }

  static {
    EMPTY = new DottedName(new String[0]);
  }

  @Override
  public final String toString() {
    if(this.cachedString == null) {
      this.cachedString = StringUtil.join(this.parts);
    }
    return this.cachedString;
  }

  /**
   * Parts are compared with != on references, so names match only when they hold the same String
   * instances, not just equal text; the cached hash is checked first.
   */
  @Override
  public final boolean equals(Object o) {
    if(o instanceof DottedName) {
      DottedName e = (DottedName)o;
      if(e.hash == this.hash) {
        String[] parts = e.parts;
        if(parts.length == this.parts.length) {
          for(int x = 0; x < parts.length; ++x) {
            if(parts[x] != this.parts[x]) {
              return false;
            }
          }

          return true;
        }
      }
    }

    return false;
  }

  /**
   * Writes the parts joined by '.'. EMPTY writes nothing, and null parts go through
   * appendNullable.
   */
  @Override
  public final Appender transform(Appender appender) {
    for(int index = 0; index < this.parts.length; ++index) {
      if(index != 0) {
        appender.appendChar('.');
      }

      appender.appendNullable(this.parts[index]);
    }

    return appender;
  }

  /**
   * The array is stored as given, so it must not change afterwards or the hash and equality would
   * disagree.
   */
  DottedName(String[] parts) {
    this.parts = parts;
    this.hash = ByteArrays.hashCode2(this.parts);
  }
}
