/*
 * Builds a Route for a SyncComponent; getOrCreate caches one result per factory.
 */
package app.net;

public abstract interface ComponentFactory {
  public abstract Route create(SyncComponent cat);
}
