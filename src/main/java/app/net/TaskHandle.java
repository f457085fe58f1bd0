/*
 * Callback handle that writes buffers, sets or clears a write handler, and can be completed or
 * closed.
 */
package app.net;

import app.buffer.BufferReader;

public abstract interface TaskHandle extends Callback {
  @Override
  public abstract void close();

  public abstract int write(BufferReader result);

  public abstract void setWriteHandler(Action handler);

  public abstract void clearWriteHandler(Action handler);

  public abstract void complete();
}
