package app.net;

import java.io.IOException;

/**
 * Opens a channel and starts a connect; finish() reports an immediate connect, waits for a pending
 * one, or fails.
 */
public final class ConnectTask3 extends AbstractTask {

	private final Address target;
	private final Settings2 config;
	private final boolean proxied;
	private final ConnectListener endpoint;
	private final Dispatcher dispatcher;
	final Owner owner;
	TcpSocket socket;
	boolean connected;

	@Override
    protected final Result createOp() {
		try {
			// A null target opens a direct channel; otherwise the channel is opened for the target
			// with the proxied flag.
			if (target == null) {
				socket = new TcpSocket(config,
					config.channelQueue.openDirect(), false
				);

			} else  {
				socket = new TcpSocket(config,
					config.channelQueue.openFor(
						proxied, target
					), false
				);
			}

			try {
				// connected records whether the connect completed at once; OK is returned either
				// way and finish() handles the pending case.
				connected = socket.checkConnected(socket.channel.connect(
					endpoint.address
				));

				return CommonResults.OK;

			} catch (IOException e) {
                // 40100 means "Connect failed"; the outer catch uses 40102 ("Socket exception")
                // for failing to open the channel.
                return ResultFactory.makeNamedReason(
					40100,
					e.getMessage()
				);
			}

		} catch (IOException e) {
			Log.log(e, "Caught while connecting to " + endpoint, 15, "osf2tcp");

			return ResultFactory.makeNamedReason(
				40102,
				e.getMessage()
			);
		}
	}

	@Override
    protected final void finish() {
		if (isOk() && connected) {
			dispatcher.onConnected(socket);
		} else {
			if (isOk()) {
				// the connect is still pending: complete it once the channel is ready
				ConnectWatcher watcher = new ConnectWatcher(this, dispatcher);

				dispatcher.addWatcher(watcher);
				socket.addConnectHandler(new FinishConnectTask(this, dispatcher, watcher));

			} else {
				// socket is still null when opening the channel threw.
				if (socket != null) {
					socket.shutdown(getStopReason());
				}

				dispatcher.failWith(this, "connecter");
			}
		}
	}

    ConnectTask3(Owner owner, Context2 context,
				   String id, Address target,
				   Settings2 config, boolean proxied,
				   ConnectListener site, Dispatcher dispatcher) {

		super(context, id);
		this.owner = owner;
		this.target = target;
		this.config = config;
		this.proxied = proxied;
		this.endpoint = site;
		this.dispatcher = dispatcher;
	}
}
