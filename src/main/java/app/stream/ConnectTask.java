package app.stream;

import app.net.ConnectionSink;
import app.net.Dispatcher;
import app.buffer.OctoBuffer;
import app.text.xml.XmlElement;

/**
 * Runnable sent to send connect message to the socket connection.
 */
public final class ConnectTask implements Runnable
{
	@Override
	public final void run()
	{


		final Dispatcher socketConnection = this.socket;

		// Progress is ticked on every run, whether or not the socket is connected.
		ClientConnection.tickProgress(this.owner);
		 
		if( socketConnection.isOk() )
		{
			StreamSystem.log("We are connected (SocketConnection).", 15, "scon" );
			final ConnectionSink stream = socketConnection.stream;
			final MessageHandler handshake = new MessageHandler( this,this.owner.component,new OctoBuffer(),stream,"josa2");
			ClientConnection.setHandshake(this.owner, handshake);
			// The connection's end closes the socket.
			ClientConnection.dispatchEvent(this.owner, handshake);
			// The shutdown task and listener are attached before begin. The hello is sent only
			// after begin.
			handshake.enqueue(new ShutdownTask(this,this.host,this.port));
			handshake.listener = new MessageForwarder(this);
			handshake.begin();
			
			//This is the hello message announcing the supported protocol versions. 
			handshake.onMessage(new XmlElement("octoshape-connect").setAttribute("supportedversions","v1")); 
		}
		else
		{
			// Not connected yet, so the owner's retry handles the next attempt.
			ClientConnection.retry(this.owner);
		}

	}
	
	
	ConnectTask(final ClientConnection owner, final Dispatcher socket, final String host, final int port)
	{
		this.owner = owner;
		this.socket = socket;
		this.host=host;
		this.port=port;
	}
	private final Dispatcher socket;
	private final String host;
	private final int port;
	final ClientConnection owner;
	static ClientConnection getOwner(final ConnectTask task) {return task.owner;}
}
