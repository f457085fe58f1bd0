/*
 * Reads UDP send and receive buffer sizes from the XML config and fills each missing one with a
 * default chosen by fault; release marks the object closed and closes its registry.
 */
package app.net;

import app.buffer.ValueParser;
import app.text.xml.XmlNode;

final public class UdpBufferConfig implements Releasable {
  private final Registry closer = new Registry();
  private int[] bufferSizes;
  private boolean closed;

  //--------------------------------------------------

  @Override
  public final synchronized void release() {
    closed = true;
    closer.close();
  }

  //--------------------------------------------------

  public UdpBufferConfig(XmlNode cfg, int fault) {
    // A configured value of -1 counts as unset as well.
    final int UNSET = -1;
    int[] res = {ValueParser.getInt(cfg, "UdpSendBuffer", UNSET),
                 ValueParser.getInt(cfg, "UdpRecvBuffer", UNSET)};

    // fault 1 defaults to 64 KiB send and 128 KiB receive, any other fault to 5 MiB for both; with
    // no UdpSendBuffer and fault 1, send is 65536.
    if (fault == 1) {
      if (res[0] == UNSET)
        res[0] = 64 * 1024;

      if (res[1] == UNSET)
        res[1] = 128 * 1024;
    } else {
      if (res[0] == UNSET)
        res[0] = 5 * 1024 * 1024;

      if (res[1] == UNSET)
        res[1] = 5 * 1024 * 1024;
    }

    bufferSizes = res;
  }
}
