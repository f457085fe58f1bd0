/*
 * Supplies a configuration task and a channel XML node.
 */
package app.net;

import app.text.xml.XmlNode;

public interface ChannelFactory {
    ScheduledTask getConfig();

    XmlNode getChannel();
}
