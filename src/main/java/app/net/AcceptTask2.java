/*
 * Accepts one incoming connection per run: createOp opens the next channel from the listener and
 * wraps it in a TcpSocketHandler. finish then hands that handler to the listening stream, or
 * reports the failure. While the stream is still active it schedules the next accept, so accepts
 * follow one after another.
 */
package app.net;

import java.io.IOException;

/**
 * Task for accepting new connections.
 */
public final class AcceptTask2 extends BlockingOp {

	ConnectionSink handler;

	final SocketStream server;
	final ListenSocket socket;
	final Runnable completion;

	AcceptTask2(SocketStream server,
				  ListenSocket socket, Runnable completion, String id) {

		super(server.component, id);
		this.server = server;
		this.socket = socket;
		this.completion = completion;
		// Ends when the listening stream does.
		shutdownLater(server);
	}

	@Override
    protected final void finish() {

		if (isOk()) {
			if (handler != null) {
				server.receive(null, handler);
			}

		} else {
			if (handler != null) {
				handler.accept(getChildStatus());
			}

			server.failWith(this, "accept");
		}

		if (server.isActive()) {
			// start accepting again right away
			socket.scheduleAccept(completion);
		}
	}

	@Override
    protected final Tagged createOp() {
		try {
			StreamReader channel = socket.listener.open();
			// A null channel leaves handler null, so finish has nothing to hand over or notify.
			handler = channel == null ? null : new TcpSocketHandler(socket.selector, channel, true);

		} catch (IOException e) {
			Log.log(e, "While accepting on " + socket, 10, "osf2tcp");

			// The open failure is logged and turned into 40102 (Socket exception) carrying the
			// exception's message.
			return ReasonFactory.makeNamedReason(40102, e.getMessage());
		}

		return CommonResults.OK;
	}
}
