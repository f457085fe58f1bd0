package app.net;

final public class ConnectTask implements Runnable {
  private final ConnectingStream gate;

  private final Route2 route;
  private final SocketContext context;
  private final Address2 listener;

  //--------------------------------------------------  

  @Override
  public final void run() {
    // Must run on the settings thread, and does nothing once the connecting stream has shut down.
    context.settings.checkThread();
    if (!gate.isShutDown()) {
      // Without a local address the connector gets null and no address reuse.
      if (route.localAddress != null)
        context.system.connector.connect(route.localAddress.address,
                                        route.localAddress.reuseAddress,
                                        listener, gate);
      else
        context.system.connector.connect(null, false, listener, gate);
    }
  }

  //--------------------------------------------------  

  ConnectTask(SocketContext s, ConnectingStream con,
                     Route2 list, Address2 ep2) {
    context = s;
    gate = con;
    route = list;
    listener = ep2;
  }
}
