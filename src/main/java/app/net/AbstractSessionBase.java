/*
 * Session base that constructs its LockedShutdown with a null argument.
 */
package app.net;

public abstract class AbstractSessionBase extends LockedShutdown implements DuplexChannel {
  protected AbstractSessionBase() {
    super((Object) null);
  }
}
