package app.net;

import java.io.IOException;

import app.buffer.Runnables;

public final class ServerBinding extends AbstractTask
{
    SelectorHandle serverSocket;
    final AcceptTaskOwner owner;
    private final SocketStream stream;
    private final SocketFactory socketFactory;
    private final ConnectListener listener;


    @Override
    protected final void finish()
    {
        // serverSocket is still null when open() failed, so it is stopped only if it exists.
        if(!this.isOk())
        {
            if(this.serverSocket != null)
                this.serverSocket.stop(getFailure());
            this.stream.failed(this, "listener");
        } else
        {
            // The bound endpoint can differ from the requested one; the stream is then given a
            // listener for the actual address.
            Endpoint endpoint = this.serverSocket.getLocalEndpoint();
            if(!endpoint.matches(listener.address))
                this.stream.endpoint = new ConnectListener(endpoint);
            // The start task is added and the stream is marked listening before the first accept
            // is scheduled.
            AcceptTask acceptTask = new AcceptTask(this, this.stream);
            this.stream.addTask(Runnables.startTask(this.serverSocket));
            this.stream.markListening();
            this.serverSocket.schedule(acceptTask);
        }
    }

    @Override
    protected final Result open()
    {
        try
        {
            SocketFactory factory = this.socketFactory;
            Endpoint host = this.listener.address;
            boolean reuse = this.listener.reuseAddress;
            this.serverSocket = new SelectorHandle(factory, factory.provider.openServerSocket(host, reuse));
        }
        catch(IOException ioexception)
        {
            // An open failure is logged and returned as error 40102 with the exception message;
            // the exception does not propagate.
            Log.logException(ioexception, "Cannot listen on " + listener, 15, "osf2tcp");
            return ResultFactory.error(40102, ioexception.getMessage());
        }
        return CommonResults.OK;
    }

    ServerBinding(AcceptTaskOwner owner, Context2 component, String name,
            SocketStream stream, SocketFactory socketFactory,
            ConnectListener listener)
    {
        super(component, name);
        this.owner = owner;
        this.stream = stream;
        this.socketFactory = socketFactory;
        this.listener = listener;

        // Binds this task to the stream while it is being constructed.
        this.bind(stream);
    }
}
