/*
 * Callback that receives a StopReason.
 */
package app.net;

public interface MessageHandler {
  void accept2(StopReason reason);
}
