/*
 * Socket channel that refuses to be moved to another session and shuts itself down on completion;
 * subclasses provide the write path and the shutdown hook.
 */
package app.net;

import app.buffer.BufferReader;
import app.buffer.OctoBuffer;

public abstract class AbstractSocksChannel extends OskSocket implements ConnectionSink {
  private boolean closed;

  /**
   * Any move request is logged and answered by shutting down with a fixed code, and false is
   * returned.
   */
  @Override
  public final boolean handle(SyncComponent sessionContext, OctoBuffer frame, ResponseListener callback) {
    Log.logMessage("Attempt to move " + this + " to " + sessionContext, 5, "socksys");
    this.shutdownWithCode(0x9c59);
    return false;
  }

  /**
   * onShutdown2 runs only while still active, before the channel is marked closed and shut down
   * with its attached object.
   */
  @Override
  public final void complete() {
    if (this.isActive()) {
      this.onShutdown2();
    }

    this.closed = true;
    this.shutdown(super.attached);
  }

  protected abstract void onShutdown2();

  public abstract int doWrite(BufferReader reader);

  public AbstractSocksChannel(SyncComponent period) {
    super(period);
  }

  /**
   * Each read is capped at 100000.
   */
  @Override
  public final int read(OctoBuffer buffer) {
    return this.readWithLimit(buffer, 100000);
  }

  @Override
  public final int write(BufferReader reader) {
    return this.doWrite(reader);
  }
}
