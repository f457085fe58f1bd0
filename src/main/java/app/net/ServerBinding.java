/*
 * Opens a listening socket as a blocking operation tied to a SocketStream's lifetime. createOp
 * opens the server channel, and finish then either reports failure to the stream or starts the
 * socket and schedules an AcceptTask to take connections.
 */
package app.net;

import java.io.IOException;

import app.buffer.Runnables;

public final class ServerBinding extends BlockingOp
{
    ListenSocket serverSocket;
    final TcpSocketFactory owner;
    private final SocketStream stream;
    private final SocketFactory socketFactory;
    private final Address2 listener;


    @Override
    protected final void finish()
    {
        // On failure, the socket (if createOp got as far as opening it) receives the child status
        // before the stream is failed.
        if(!this.isOk())
        {
            if(this.serverSocket != null)
                this.serverSocket.accept(getChildStatus());
            this.stream.failWith(this, "listener");
        } else
        {
            Endpoint endpoint = this.serverSocket.getLocalEndpoint();
            // If the bound endpoint differs from the requested one, the stream records the actual
            // endpoint. For example, port 0 may be requested while another port is bound.
            if(!endpoint.matches(listener.address))
                this.stream.endpoint = new Address2(endpoint);
            AcceptTask acceptTask = new AcceptTask(this, this.stream);
            // The socket's start task goes to the stream, and the stream is started, before the
            // first accept is scheduled.
            this.stream.execute(Runnables.startTask(this.serverSocket));
            this.stream.startIfIdle();
            this.serverSocket.scheduleAccept(acceptTask);
        }
    }

    @Override
    protected final Tagged createOp()
    {
        try
        {
            SocketFactory factory = this.socketFactory;
            Endpoint host = this.listener.address;
            boolean reuse = this.listener.reuseAddress;
            this.serverSocket = new ListenSocket(factory, factory.channelQueue.openServer(host, reuse));
        }
        catch(IOException ioexception)
        {
            Log.log(ioexception, "Cannot listen on " + listener, 15, "osf2tcp");
            return ReasonFactory.makeNamedReason(40102, ioexception.getMessage());
        }
        return CommonResults.OK;
    }

    ServerBinding(TcpSocketFactory owner, SyncComponent component, String name,
            SocketStream stream, SocketFactory socketFactory,
            Address2 listener)
    {
        super(component, name);
        this.owner = owner;
        this.stream = stream;
        this.socketFactory = socketFactory;
        this.listener = listener;

        // Binds this task to the stream while it is being constructed: it ends when the stream does.
        this.shutdownLater(stream);
    }
}
