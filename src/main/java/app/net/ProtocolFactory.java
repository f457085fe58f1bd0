/*
 * Abstract protocol layer over a descriptor map. Subclasses rebind to a route restriction, open a
 * listening stream, or connect with an optional preamble buffer.
 */
package app.net;

import app.buffer.OctoBuffer;
import app.util.collect.ReadableMap;

public abstract class ProtocolFactory extends AbstractConnection {
  protected ProtocolFactory(final ReadableMap descr) {
    super(descr);
  }

  public abstract ProtocolFactory withContext(final RouteRestriction rf);

  public abstract SocketStream listen(final SocketContext ctx);

  public abstract Dispatcher connectTo(final SocketContext ctx, final Route2 route2, final OctoBuffer preamble);
}
