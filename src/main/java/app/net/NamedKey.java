/*
 * Monitor labelled by an owner and a name, shown as the owner's text, a space, then the name.
 */
package app.net;

public final class NamedKey extends WaitableMonitor {
  private final Object owner;
  private final String name;

  NamedKey(final Object owner, final String name) {
    this.owner = owner;
    this.name = name;
  }

  @Override
  public final String toString() {
    return this.owner.toString() + " " + this.name;
  }
}
