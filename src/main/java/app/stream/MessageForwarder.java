/*
 * Passes every message it receives to ClientConnection's handshake handling for the connection
 * that owns the given connect task.
 */
package app.stream;

import app.text.xml.XmlElement;
import app.seldelix.Sequence;

public final class MessageForwarder implements Sequence
{
    final ConnectTask session;
    @Override
    public final void onMessage(XmlElement message)
    {
        ClientConnection.handleHandshake(ConnectTask.getOwner(session), message);
    }


    MessageForwarder(ConnectTask session)
    {
        this.session = session;
    }

}
