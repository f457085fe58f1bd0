package app.net;

import app.buffer.BufferReader;
import app.buffer.OctoBuffer;

public final class NullChannel extends AbstractSocksChannel {
  private ChannelAddress inbound;
  private ChannelAddress outbound;

  @Override
  protected final void onWriteReady() {
    // The write loop is scheduled only while something is attached.
    if(super.attached != null) {
      this.component.execute(new WriteLoopTask(this));
    }

  }

  public NullChannel(SyncComponent owner, Tagged tag, ChannelAddress receive, ChannelAddress transmit) {
    super(owner);
    this.inbound = receive;
    this.outbound = transmit;
    this.setTag((Tagged)tag);
  }

  @Override
  public final ChannelAddress getOutbound() {
    return this.outbound;
  }

  @Override
  public final int read(OctoBuffer buffer, int limit) {
    // Always reports end of stream; nothing is ever readable.
    return -1;
  }

  @Override
  protected final void onShutdown2() {
    if(this.isActive()) {
      this.component.execute(this.closeTask(40103, "Null shutdown because EOF was written"));
    }

  }

  @Override
  public final int doWrite(BufferReader reader) {
    if(this.isClosed()) {
      return 0;
    } else {
      // Discards everything readable and returns the count skipped; returns zero once closed.
      int skipped = (int)reader.skip(2147483647L);
      return skipped;
    }
  }

  @Override
  public final String toString() {
    return "NullChannel " + this.inbound + " --> " + this.outbound;
  }
}
