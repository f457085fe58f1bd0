/*
 * Runnable that, on the owning component's thread, starts an outgoing connection for a dispatcher
 * through the socket system's factory, unless that dispatcher is already done.
 */
package app.net;

final public class ConnectTask implements Runnable {
  private final Dispatcher gate;

  private final Route2 route;
  private final SocketContext context;
  private final Address2 listener;

  //--------------------------------------------------  

  @Override
  public final void run() {
    context.component.checkThread();
    if (!gate.isDone()) {
      // A route without a local address makes the factory bind nothing, passing null and no
      // address reuse.
      if (route.localAddress != null)
        context.system.factory.connect(route.localAddress.address,
                                        route.localAddress.reuseAddress,
                                        listener, gate);
      else
        context.system.factory.connect(null, false, listener, gate);
    }
  }

  //--------------------------------------------------  

  ConnectTask(SocketContext s, Dispatcher con,
                     Route2 list, Address2 ep2) {
    context = s;
    gate = con;
    route = list;
    listener = ep2;
  }
}
