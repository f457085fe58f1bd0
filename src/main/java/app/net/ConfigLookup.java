/*
 * Lookup interface whose shared DEFAULT instance is a NoOpHandler.
 */
package app.net;

public interface ConfigLookup {
  ConfigLookup DEFAULT = new NoOpHandler();
}
