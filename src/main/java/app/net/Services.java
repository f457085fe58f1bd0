/*
 * Registry of known service names: each constant is added to DEFAULT_LIMIT as it is defined.
 */
package app.net;

import app.text.xml.XmlResolver;
import app.util.collect.ObjectHashSet;

public final class Services {
  public static final ObjectHashSet DEFAULT_LIMIT;
  public static final String BOOSTER_SERVICE;
  public static final String GRIDSERVER_SERVICE;
  public static final String UNICAST_SERVICE;

  /**
   * Reads the superid entity, falling back to defaultId.
   */
  public static final String getSuperId(XmlResolver resolver, String defaultId) {
    return resolver.resolveEntity("superid", defaultId);
  }

  private static final String register(String name) {
    Services.DEFAULT_LIMIT.add(name);
    return name;
  }

  static {
    // DEFAULT_LIMIT must exist before register runs. The names are string literals and thus
    // interned, so they are the same instances that ServiceLocator.withPart produces for equal
    // text.
    DEFAULT_LIMIT = new ObjectHashSet(80);
    BOOSTER_SERVICE = register("booster");
    GRIDSERVER_SERVICE = register("gridserver");
    UNICAST_SERVICE = register("unicastserver");
  }
}
