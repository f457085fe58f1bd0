/*
 * Task that opens a connection to an address and a port read from a Sized value. The constructor
 * enqueues delivery of itself through Runnables.deliverAfter, and onRun then calls connect on a
 * task that is not done. connect builds an Endpoint and an Address2 factory, adding a
 * PrefixProtocol layer when direct is false. It then listens through the socket context and runs a
 * ConnectRunner on the resulting executor. Stop reasons given to accept2 reach both this task and
 * the current executor.
 */
package app.net;

import app.buffer.Runnables;

public final class ConnectTask2 extends LifecycleTask implements MessageHandler {
  public Executor executor;
  private boolean retrying;
  private boolean direct;

  @Override
  public final void accept2(StopReason reason) {
    accept(reason);
    notifyChild(this.executor, reason);
  }

  public ConnectTask2(SocketContext ctx, IpAddress addr, Sized port) {
    super(ctx.component);
    this.context = ctx;
    this.address = addr;
    this.sized = port;
    this.retrying = false;
    this.direct = true;
    enqueue2(Runnables.deliverAfter(this, this));
  }

  static boolean isBusy(ConnectTask2 ct) {
    return ct.shutdownWithCode(40001);
  }

  @Override
  protected final void onRun() {
    if (!isDone()) connect();
  }

  private void connect() {
    var sizedPort = sized.size();
    // A size of -1 ends the task with code 40106 and opens no connection.
    if (sizedPort == -1) {
      shutdownWithCode(40106);
    } else {
      var endpoint = new Endpoint(address, sizedPort);
      ProtocolFactory proc = new Address2(endpoint, retrying);
      if (!direct) proc = new PrefixProtocol(proc);
      this.executor = proc.listen(this.context);
      this.executor.execute(this.connectRunnable);
    }
  }

  static void connectNow(ConnectTask2 tb) {
    tb.connect();
  }

  static Executor executorOf(final ConnectTask2 connectTask2) {
    return connectTask2.executor;
  }
  private final Runnable connectRunnable = new ConnectRunner(this);
  private SocketContext context;
  private IpAddress address;
  private Sized sized;
}
