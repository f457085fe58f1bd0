/*
 * When the config has a prefix, receive replaces null data with a new buffer holding config.prefix
 * as a short, and otherwise writes the given two bytes back to the connection, closing it and
 * stopping if fewer are written. In both cases the data then passes through SocketStream's
 * receive.
 */
package app.net;

import app.buffer.OctoBuffer;

/**
 * Socket stream that, when its prefix protocol has a prefix, sends a two-byte
 * prefix response before handing the data on.
 */

final public class PrefixedStream extends SocketStream {
  @Override
  public final void receive(OctoBuffer data, ConnectionSink con) {
    if (prefixed) {
      if (data == null) {
        data = new OctoBuffer(2, (byte) 0);
        data.writeShort(config.prefix);
      } else {
        if (data.available() != 2)
          Assert.assertTrue(false,
                            "octoshape.socket3.stream.SocketAddressPrefixstream.java(SocketAddressPrefixstream.java:227)");

        if (con.write(data.slice(data.size)) != 2) {
          Log.logMessage("Could not write 2 bytes of prefix response on "
                             + con,
                             12,
                             "socksys");
          con.close();
          return;
        }
      }
    }
    super.receive(data, con);
  }

  //--------------------------------------------------

  @Override
  public final void setEndpoint(AbstractConnection ek) {
    // Only the first entry of prefixes is used; the endpoint becomes a new PrefixProtocol when
    // that prefix or the given endpoint differs from the config, else it stays as it was, skipping
    // the base class's class check.
    int c = prefixes[0];
    if (c != config.prefix || !ek.equals(config.inner))
      endpoint = new PrefixProtocol(
          (ProtocolFactory) ek, c, config.descriptor, (byte) 0);
  }

  //--------------------------------------------------  

  PrefixedStream(PrefixProtocol config, SocketContext s, ProtocolFactory f,
                        int[] prefixes) {
    super(s, f);
    this.config = config;
    this.prefixes = prefixes;
    prefixed = config.hasPrefix();
  }

  //--------------------------------------------------  

  final PrefixProtocol config;
  private final int[] prefixes;
  final boolean prefixed;
}
