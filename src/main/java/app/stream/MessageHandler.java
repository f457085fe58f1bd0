/*
 * SocketConnection bound to the ConnectTask that created it; every event it receives is logged
 * with its type and XML and reported as handled by returning true.
 */
package app.stream;

import app.net.ConnectionSink;
import app.net.SyncComponent;
import app.buffer.ByteView;
import app.text.xml.XmlNode;

public final class MessageHandler extends app.seldelix.SocketConnection
{
    final ConnectTask owner;

    public final boolean onEvent(final String type, final XmlNode data)
    {
        StreamSystem.log( type + ": " + data.toXmlString(), 15, "scon" );
        
        return true;
    }

    /**
     * The component, bytes, sink and local port string all go to SocketConnection unchanged.
     */
    MessageHandler( final ConnectTask connectTask, 
            final SyncComponent component, final ByteView bytes, final ConnectionSink stream, 
            final String localPortNumber ) 
    {
        super( component, bytes, stream, localPortNumber );
        
        this.owner = connectTask;
    }
}
