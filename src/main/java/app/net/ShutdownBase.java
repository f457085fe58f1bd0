/*
 * Callback whose close passes StopReason.STOP to its own accept.
 */
package app.net;

public abstract class ShutdownBase implements Callback {
  @Override
  public final void close() {
    accept(StopReason.STOP);
  }
}
