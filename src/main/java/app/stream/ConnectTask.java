package app.stream;

import app.net.ConnectionSink;
import app.Dispatcher;
import app.XmlChannel;
import app.buffer.DataBuffer;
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
		ServerConnection.tickProgress(this.owner);
		 
		if( socketConnection.isConnected() )
		{
			StreamSystem.log("We are connected (SocketConnection).", 15, "scon" );
			final ConnectionSink stream = socketConnection.stream;
			this.owner.handshake = new MessageReceiver( this,this.owner.context,new DataBuffer(),stream,"josa2");
			// The receiver is used both as the handshake and as the owner's XML channel.
			this.owner.connection = (XmlChannel)this.owner.handshake;
			// The shutdown task and forwarder are attached before begin. The hello is sent only
			// after begin.
			this.owner.handshake.enqueue(new ShutdownTask(this,this.host,this.port));
			this.owner.handshake.forwarder = new MessageForwarder(this);
			this.owner.handshake.begin();
			
			//This is the hello message announcing the supported protocol versions. 
			this.owner.handshake.send(new XmlElement("octoshape-connect").setAttribute("supportedversions","v1")); 
		}
		else
		{
			// Not connected yet, so the owner's retry handles the next attempt.
			ServerConnection.retry(this.owner);
		}

	}
	
	
	ConnectTask(final ServerConnection owner, final Dispatcher socket, final String host, final int port)
	{
		this.owner = owner;
		this.socket = socket;
		this.host=host;
		this.port=port;
	}
	private final Dispatcher socket;
	private final String host;
	private final int port;
	final ServerConnection owner;
	static ServerConnection getOwner(final ConnectTask task) {return task.owner;}
}
