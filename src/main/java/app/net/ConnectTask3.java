/*
 * Opens a TCP socket and starts a connect to endpoint.address. createOp builds the
 * TcpSocketHandler and records whether the connect finished at once. finish then hands the socket
 * to the dispatcher, arms a FinishConnectTask for a pending connect, or shuts the socket down and
 * fails the dispatcher. socket and connected stay on the task for finish and FinishConnectTask to
 * read.
 */
package app.net;

import java.io.IOException;

public final class ConnectTask3 extends BlockingOp {

	private final Endpoint target;
	private final SocketFactory config;
	private final boolean proxied;
	private final Address2 endpoint;
	private final Dispatcher dispatcher;
	final TcpSocketFactory owner;
	TcpSocketHandler socket;
	boolean connected;

	@Override
    protected final Tagged createOp() {
		try {
			// Without a target the handler is built from config and the value
			// config.channelQueue.supportsCharsetChange() returns; with one, the channel comes
			// from openSocket with the proxied flag.
			if (target == null) {
				socket = new TcpSocketHandler(config,
					config.channelQueue.supportsCharsetChange(), false
				);

			} else  {
				socket = new TcpSocketHandler(config,
					config.channelQueue.openSocket(
						proxied, target
					), false
				);
			}

			// Failures of the connect itself map to 40100 (Connect failed) without logging;
			// failures while building the socket reach the outer catch, are logged and map to
			// 40102 (Socket exception).
			try {
				connected = socket.resolveAddresses(socket.channel.connect(
					endpoint.address
				));

				return CommonResults.OK;

			} catch (IOException e) {
                return ReasonFactory.makeNamedReason(
					40100,
					e.getMessage()
				);
			}

		} catch (IOException e) {
			Log.log(e, "Caught while connecting to " + endpoint, 15, "osf2tcp");

			return ReasonFactory.makeNamedReason(
				40102,
				e.getMessage()
			);
		}
	}

	@Override
    protected final void finish() {
		if (isOk() && connected) {
			dispatcher.connect(socket);
		} else {
			if (isOk()) {
				// the connect is still pending: complete it once the channel is ready
				ResponseTask watcher = new ResponseTask(this, dispatcher);

				dispatcher.enqueue(watcher);
				socket.setConnectHandler(new FinishConnectTask(this, dispatcher, watcher));

			} else {
				// socket is still null when building the handler threw, so there is then nothing
				// to shut down.
				if (socket != null) {
					socket.shutdown(getChildStatus());
				}

				dispatcher.failWith(this, "connecter");
			}
		}
	}

    ConnectTask3(TcpSocketFactory owner, SyncComponent context,
				   String id, Endpoint target,
				   SocketFactory config, boolean proxied,
				   Address2 site, Dispatcher dispatcher) {

		super(context, id);
		this.owner = owner;
		this.target = target;
		this.config = config;
		this.proxied = proxied;
		this.endpoint = site;
		this.dispatcher = dispatcher;
	}
}
