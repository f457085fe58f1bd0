package app.net;

import app.buffer.BufferReader;
import app.buffer.OctoBuffer;
import java.io.IOException;

/**
 * Reads go into a BufferReader or, by byte count, into an OctoBuffer; every operation may throw
 * IOException.
 */
public abstract interface StreamReader extends StreamEndpoint {
  public abstract boolean accept(Endpoint msg) throws IOException;

  public abstract Endpoint getEndpoint();

  public abstract boolean isReady() throws IOException;

  public abstract int readInto(BufferReader buffer) throws IOException;

  public abstract int readInto(OctoBuffer buffer, int bytes) throws IOException;

  public abstract void reset() throws IOException;
}
