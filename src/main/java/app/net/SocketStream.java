package app.net;

import app.buffer.OctoBuffer;

/**
 * Sits between the socket system and the receiver set with {@link #setReceiver}.
 * Data that arrives after shutdown or without a receiver is logged and its connection closed.
 */

public class SocketStream extends ProxyBase implements ResponseListener {
  @Override
  public void receive(OctoBuffer data, ConnectionSink con) {
    // Must be called on the executor thread.
    component.checkThread();
    if (isDone() || receiver == null) {
      if (settings.settings.logRejects)
        Log.logMessage("Rejecting " + con.getConfig() + " --> " + this.endpoint
                                       + (isDone() ? ": server socket has shut down"
                                           : ": no receiver set"),
                              15,
                              "socksys");
      // The rejected connection is closed and the data dropped, so nothing reaches a receiver.
      con.close();
      return;
    }

    // ChannelHandle receivers are left out of the trace.
    if (settings.settings.trace.enabled && !(receiver instanceof ChannelHandle))
      Log.logMessage("Received "
                         + con.getConfig()
                         + " --> "
                         + this.endpoint
                         + " --> "
                         + this.receiver,
                         15,
                         "socksys");
    receiver.receive(data, con);
  }

  @Override
  final public AbstractConnection createFilter() {
    // createFilter and toDebugString both hand back the current endpoint.
    return endpoint;
  }

  final public ProtocolFactory toDebugString() {
    return endpoint;
  }

  final public void setReceiver(ResponseListener rec) {
    receiver = rec;
  }

  protected void setEndpoint(AbstractConnection ek) {
    // An equal endpoint is kept as is; a change of class is reported to Assert before the replace,
    // and ek must be a ProtocolFactory for the cast.
    if (ek.equals(endpoint)) return;
      
    if (ek.getClass() != endpoint.getClass()) 
      Assert.assertTrue(false, endpoint + " became " + ek + " in " + this);
    endpoint = (ProtocolFactory) ek;
  }
  
  /**
   * Ties this stream to the registry it is bound in, which it ends with, and takes the address
   * the registry is bound to.
   */
  final void setSource(PrefixRegistry registry, String label, AbstractConnection address) {
    ShutdownTask task = new ShutdownTask(this, registry, label, (byte) 0);
    if (registry.enqueue(task)) enqueue2(task);
    setEndpoint(address);
  }

  //--------------------------------------------------

  public SocketStream(SocketContext s, ProtocolFactory f) {
    super(s.component);
    settings = s.system;
    endpoint = f;
  }

  //--------------------------------------------------

  ProtocolFactory endpoint;
  private final SocketSystem settings;
  private ResponseListener receiver;
}
