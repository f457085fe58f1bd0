package app.net;

import java.io.IOException;

/**
 * Task for accepting new connections.
 */
public final class AcceptTask2 extends AbstractTask {

	ConnectionSink handler;

	final SocketStream server;
	final ListenSocket socket;
	final Runnable completion;

	AcceptTask2(SocketStream server,
				  ListenSocket socket, Runnable completion, String id) {

		super(server.context, id);
		this.server = server;
		this.socket = socket;
		this.completion = completion;
		attachTo(server);
	}

	@Override
    protected final void finish() {

		if (isOk()) {
			// handler is null when open() returned no channel; nothing is passed on then.
			if (handler != null) {
				server.receive(null, handler);
			}

		} else {
			if (handler != null) {
				handler.shutdown(getStopReason());
			}

			server.failWith(this, "accept");
		}

		// Accepting is scheduled again after success and failure alike, but only while the server
		// is active.
		if (server.isActive()) {
			// start accepting again right away
			socket.scheduleAccept(completion);
		}
	}

	@Override
    protected final Result createOp() {
		try {
			Map2 channel = socket.listener.open();
			handler = channel == null ? null : new TcpSocket(socket.config, channel, true);

		} catch (IOException e) {
			Log.log(e, "While accepting on " + socket, 10, "osf2tcp");

			return ResultFactory.makeNamedReason(40102, e.getMessage());
		}

		return CommonResults.OK;
	}
}
