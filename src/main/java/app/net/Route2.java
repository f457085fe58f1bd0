/*
 * Describes how a connection is made: flags for plain TCP, HTTP versions, immediacy, proxy
 * tunnelling or HTTP proxying, plus optional auth, local address, proxy endpoint and a list of
 * hops. The shown constructor builds only the shared DIRECT instance.
 */
package app.net;

import app.buffer.TextBuilder;

final public class Route2 {
  final public boolean pureTcp;
  final public boolean http10;
  final public boolean http11;
  final public boolean immediate;
  final public boolean proxyTunnel;
  final public boolean httpProxy;
  final public Object auth;
  final public Address2 localAddress;
  final public Endpoint proxy;
  final Route2[] hops;

  public final static Route2 DIRECT = new Route2();
  
  @Override
  public final String toString() {
    if (this == DIRECT)
      return "direct";

    TextBuilder sb = new TextBuilder();
    // A route with hops prints just its hops, as [a,b]; without hops the flag list follows.
    if (hops != null) {
      for (Route2 now : hops)
        sb.append(sb.isEmpty() ? '[' : ',').appendObject(now);

      return sb.append(']').toString();
    }

    if (pureTcp)
      sb.append("/pureTcp");
    if (http10)
      sb.append("/http10");
    if (http11)
      sb.append("/http11");
    if (!immediate)
      sb.append("/delay");
    if (auth != null)
      sb.append("/auth");
    if (proxyTunnel)
      sb.append("/proxytunnel:" + proxy);
    if (httpProxy)
      sb.append("/httpproxy:" + proxy);
    if (localAddress != null)
      sb.append("/local:" + localAddress);
    // Each flag adds a leading slash, dropped here: pureTcp and http11 with immediate set print
    // pureTcp/http11, and nothing set but immediate prints noconnection.
    return sb.length == 0 ? "noconnection" : sb.toString().substring(1);
  }

  private Route2() {
    pureTcp = true;
    immediate = true;
    http10 = true;
    http11 = true;
    hops = null;
    proxyTunnel = false;
    httpProxy = false;
    auth = null;
    localAddress = null;
    proxy = null;
  }
}
