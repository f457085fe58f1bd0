package app.net;

import app.buffer.BufferReader;

/**
 * A handle driven step by step; each read or write step takes a BufferReader and returns an int.
 */
public abstract interface TaskHandle extends CloseableHandle {
  @Override
  public abstract void close();

  public abstract int readStep(BufferReader result);

  public abstract int writeStep(BufferReader result);

  public abstract void setWriteHandler(WriteHandler handler);

  public abstract void clearWriteHandler(WriteHandler handler);

  public abstract void complete();
}
