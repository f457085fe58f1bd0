/*
 * Monitor identified by a key object; toString appends " lock" to the key's text.
 */
package app.net;

public final class LockKey extends WaitableMonitor {
  public final Object key;

  public LockKey(final Object key) {
    this.key = key;
  }

  @Override
  public final String toString() {
    return this.key.toString() + " lock";
  }
}
