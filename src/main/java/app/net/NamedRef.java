/*
 * Holds a single name string, set once at construction.
 */
package app.net;

public final class NamedRef {
  final String name;

  NamedRef(String name) {
    this.name = name;
  }
}
