package app.net;

final public class ConnectorTicket {
  final ConnectorLimiter limiter;
  private final Runnable cleanup;
  final Runnable abort;
  ConnectingStream job;

  Runnable callback;
  long queuedAt;

  ConnectorTicket(
      ConnectorLimiter controller, ConnectingStream tcp, Runnable task) {
    limiter = controller;
    cleanup = new TcpLimiterCheck(this);
    abort = new DelayTimeoutTask(this);
    // Must be built on the stream's executor thread; the cleanup task is registered on the stream.
    tcp.executor.checkThread();
    job = tcp;
    callback = task;
    tcp.register(cleanup);
  }
}
