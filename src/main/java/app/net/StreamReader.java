/*
 * Stream endpoint contract: connect to an Endpoint and finish the connect, write from and read
 * into buffers, report the remote address and shut down output. Every method except
 * getRemoteAddress may throw IOException.
 */
package app.net;

import app.buffer.BufferReader;
import app.buffer.OctoBuffer;
import java.io.IOException;

public abstract interface StreamReader extends StreamEndpoint {
  public abstract boolean connect(Endpoint address) throws IOException;

  public abstract boolean finishConnect() throws IOException;

  public abstract int write(BufferReader buffer) throws IOException;

  public abstract int read(OctoBuffer buffer, int bytes) throws IOException;

  public abstract Endpoint getRemoteAddress();

  public abstract void shutdownOutput2() throws IOException;
}
