/*
 * Channel with no real peer. Reads always report -1, writes discard everything readable, and
 * writing EOF schedules a shutdown task. inbound appears only in toString, and outbound is also
 * returned as the config.
 */
package app.net;

import app.buffer.BufferReader;
import app.buffer.OctoBuffer;

public final class NullChannel extends AbstractSocksChannel {
  private ProtocolFactory inbound;
  private ProtocolFactory outbound;

  @Override
  protected final void onInterestChanged() {
    // A write loop is scheduled only when something is attached.
    if(super.attached != null) {
      this.component.scheduleLogged(new WriteLoopTask(this));
    }

  }

  public NullChannel(SyncComponent owner, Tagged tag, ProtocolFactory receive, ProtocolFactory transmit) {
    super(owner);
    this.inbound = receive;
    this.outbound = transmit;
    this.setTag((Tagged)tag);
  }

  @Override
  public final ProtocolFactory getConfig() {
    return this.outbound;
  }

  @Override
  public final int readWithLimit(OctoBuffer buffer, int limit) {
    return -1;
  }

  @Override
  protected final void onShutdown2() {
    // The shutdown task, with code 40103, is scheduled only while the channel is still active.
    if(this.isActive()) {
      this.component.scheduleLogged(this.makeTask(40103, "Null shutdown because EOF was written"));
    }

  }

  @Override
  public final int doWrite(BufferReader reader) {
    // Once done, nothing is consumed and 0 is returned; otherwise up to Integer.MAX_VALUE bytes
    // are skipped and that count is returned.
    if(this.isDone()) {
      return 0;
    } else {
      int skipped = (int)reader.skip(2147483647L);
      return skipped;
    }
  }

  @Override
  public final String toString() {
    return "NullChannel " + this.inbound + " --> " + this.outbound;
  }
}
