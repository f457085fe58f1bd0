package app.net;

import java.io.IOException;

/**
 * TCP socket factory for OSF:2.
 */
public final class TcpSocketFactory implements Factory, ComponentFactory {
    final Transport transport;

    /**
     * Creates the selector for the given service, or returns null if it cannot be created.
     */
    @Override
    public final Route create(SyncComponent service) {
        // An IOException is logged and yields null rather than propagating.
        SocketFactory selector;
        try {
            selector = new SocketFactory(this, service);
        } catch (IOException e) {
            Log.log(e, "Cannot create selector", 10, "osf2tcp");
            selector = null;
        }
        return selector;
    }

    public TcpSocketFactory(Transport service) {
        this.transport = service;
    }

    @Override
    public final void connect(Endpoint host, boolean isOutgoing, Address2 address, Dispatcher stream) {
        // With no selector for this service, the stream fails with 40102 and no connect task is
        // created.
        SocketFactory selector = selectorOf(stream.params);
        if (selector == null) {
            stream.failWithCode(40102);
            return;
        }
        ConnectTask3 connectOp = new ConnectTask3(this, selector.component, "Connect " + address.address, host, selector, isOutgoing, address, stream);
        // The stream is given the op before the op is queued on the selector.
        stream.attach(connectOp);
        selector.loop.enqueue(connectOp);
    }

    /**
     * Sets up the given session to listen on given address.
     * @param ctx source of events
     * @param addr local address to bind
     */
    @Override
    public final SocketStream listen(SocketContext ctx, Address2 addr) {
        SocketFactory selector = selectorOf(ctx);
        // A session is always returned. On failure it carries status 40102 instead of a queued
        // bind.
        SocketStream session = new SocketStream(ctx, addr);
        if (selector == null) {
            session.failWith(40102, "Cannot initialize socket system");
            return session;
        }
        ServerBinding op = new ServerBinding(this, ctx.component, "Listen " + addr.address, session, selector, addr);
        selector.loop.enqueue(op);
        return session;
    }

    /**
     * Returns a printable for this factory.
     */
    @Override
    public final String toString() {
        return "TCPSocketFactory from " + transport;
    }

    private SocketFactory selectorOf(SocketContext session) {
        // Each service holds its selector under this factory as key. The result may be null.
        return (SocketFactory) session.component.getOrCreate(this);
    }
}
