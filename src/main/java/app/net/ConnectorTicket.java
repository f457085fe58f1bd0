/*
 * Holds one limited connection attempt: its limiter, dispatcher, ready callback and queue time;
 * construction must run on the dispatcher's thread and enqueues a TcpLimiterCheck there.
 */
package app.net;

final public class ConnectorTicket {
  final ConnectorLimiter limiter;
  private final Runnable cleanup;
  final Runnable abort;
  Dispatcher job;

  Runnable callback;
  long queuedAt;

  ConnectorTicket(
      ConnectorLimiter controller, Dispatcher tcp, Runnable task) {
    limiter = controller;
    cleanup = new TcpLimiterCheck(this);
    abort = new DelayTimeoutTask(this);
    tcp.component.checkThread();
    job = tcp;
    callback = task;
    tcp.enqueue(cleanup);
  }
}
