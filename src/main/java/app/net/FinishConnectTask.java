/*
 * Completes a connect that ConnectTask3 left pending. Each run drops the watcher task from the
 * dispatcher and calls finishConnect. Once the addresses resolve, it removes itself as connect
 * handler and passes the socket to the dispatcher.
 */
package app.net;

import java.io.IOException;

/**
 * Completes a pending connect once the socket's channel is ready.
 */
public final class FinishConnectTask implements Runnable {

	private final Dispatcher dispatcher;
	private final Runnable onDone;
	final ConnectTask3 owner;

	@Override
    public final void run() {
		dispatcher.dequeue(onDone);
		try {
			TcpSocketHandler socket = owner.socket;

			if (socket.resolveAddresses(socket.channel.finishConnect())) {
				owner.socket.clearConnectHandler(this);
				dispatcher.connect(owner.socket);
			}

		} catch (IOException e) {
			// On failure the dispatcher gets 40100 with a finishConnect() prefix, and the socket
			// is stopped with STOP.
			dispatcher.failWithResult(
				ReasonFactory.makeNamedReason(
					40100,
					"finishConnect(): " + e.getMessage()
				)
			);

			owner.socket.accept(StopReason.STOP);
		}
	}

	FinishConnectTask(ConnectTask3 task,
						 Dispatcher handler, Runnable runner) {

		dispatcher = handler;
		onDone = runner;
		owner = task;
	}
}
