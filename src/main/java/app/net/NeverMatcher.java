/*
 * Address property whose accepts rejects every connection.
 */
package app.net;

final public class NeverMatcher extends AddressProperty {
  NeverMatcher(String name, int id) {
    super(name, id);
  }

  @Override
  public final boolean accepts(AbstractConnection a) {
    return false;
  }
}
