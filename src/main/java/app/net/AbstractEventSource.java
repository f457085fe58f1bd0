/*
 * Base for event sources whose close() always reports StopReason.STOP through accept.
 */
package app.net;

public abstract class AbstractEventSource extends ResourceBase implements Callback {
  @Override
  final public void close() {
    accept(StopReason.STOP);
  }
}
