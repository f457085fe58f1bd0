/*
 * ChannelFactory that returns the XmlNode it was built with and always reports
 * EmptyResult.INSTANCE as its config.
 */
package app.net;

import app.text.xml.XmlNode;

public final class ProtocolHolder implements ChannelFactory {
  private final XmlNode channel;

  public ProtocolHolder(XmlNode channel) {
    this.channel = channel;
  }

  @Override
  public final XmlNode getChannel() {
    return this.channel;
  }

  @Override
  public final ScheduledTask getConfig() {
    return EmptyResult.INSTANCE;
  }
}
