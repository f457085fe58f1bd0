/*
 * Derives a restricted attribute map for a connection. Subclasses edit a copy of the descriptor,
 * and resolveRoute returns the original descriptor unless the copy gained, lost or changed an
 * attribute.
 */
package app.net;

import app.util.collect.Cursor;
import app.util.collect.ObjectHashMap;
import app.util.collect.PairMapApi;
import app.util.collect.ReadableMap;

public abstract class RouteRestriction {
  public static final RouteRestriction STRICT = new FlagFilterRule(5);
  public static final RouteRestriction LOOSE = new FlagFilterRule(3);
  public final boolean strict;

  protected abstract void applyRestrictions(PairMapApi map);

  public final ReadableMap resolveRoute(AbstractConnection origin) {
    ObjectHashMap map = new ObjectHashMap(origin.descriptor);
    this.applyRestrictions(map);
    boolean changed = origin.descriptor.size() != map.size;
    Cursor iter = map.keyIterator();

    boolean differs;
    while(iter.hasNext()) {
      AddressProperty key = (AddressProperty)iter.next();
      Object value = iter.current();
      // Every differing value marks the result as changed. Keys the origin does not accept, and
      // values the key rejects, are also logged. Values in the copy must be non-null, since equals
      // is called on them.
      if(!value.equals(origin.getAttribute(key))) {
        if(!key.accepts(origin)) {
          Log.logMessage(origin.getClass() + " cannot have " + key, 5, "socksys");
          differs = true;
        } else if(key.isValid(value)) {
          differs = true;
        } else {
          Log.logMessage(key + " cannot be " + value, 5, "socksys");
          differs = true;
        }

        changed |= differs;
      }
    }

    // When nothing differs, the original descriptor instance is returned rather than a copy.
    return changed?map.toImmutable():origin.descriptor;
  }

  /**
   * strict is true for every instance.
   */
  protected RouteRestriction() {
    this.strict = true;
  }
}
