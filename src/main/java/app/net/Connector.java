/*
 * Connector runs connection attempts on a ThrottledScheduler. connect and failWith turn an
 * executor state or a status into a result, and complete schedules a ConnectCompletion on the
 * component's main thread. The static complete then delivers that result to onResult, whose
 * default shuts the connector down only for a Tagged reason.
 */
package app.net;

public abstract class Connector extends ThrottledScheduler
{
	final void complete(Tagged reason, AbstractConnection connection) {
		component.scheduleMT(new ConnectCompletion(this, reason, connection));
	}

	protected Connector(SyncComponent component) {
		super(component);
	}

	/**
	 * A finished executor yields a reason, and a running one yields none. One that is neither
	 * throws, and the catch below drops the attempt, so nothing is scheduled.
	 */
	public final void connect(Executor executor, String reasonText, AbstractConnection connection) {
		try {
			Tagged reason = null;
			if (executor.isDone()) {
				reason = ReasonFactory.makeReason(executor, reasonText);
			} else if (!executor.isRunning()) {
				throw new ProtocolException2();
			}

			this.complete(reason, connection);
		} catch (ProtocolException2 ignored) {
			;
		}

	}

	public final void failWith(Status status, String message) {
		Tagged reason = ReasonFactory.makeReason(status, message);
		Object current = reason;

		// an existing descriptor anywhere in the chain is reported as is
		while (current instanceof Encodable) {
			if (current instanceof ListeningDescriptor) {
				this.onResult(reason);
				return;
			}

			current = ((Encodable) current).getValue();
		}

		this.onResult(new ListeningDescriptor(this, reason));
	}

	/**
	 * A reason ends the connector with it.
	 */
	protected void onResult(Object result) {
		if (result instanceof Tagged)
			shutdown((Tagged) result);
	}

	public abstract AbstractConnection createFilter();

	public final void failWith(int status, String message) {
		this.onResult(new ListeningDescriptor(this, status, message));
	}

	/**
	 * A reason takes precedence over the connection. With no reason, a non-null connection is
	 * delivered only while the connector is not running, and startIfIdle then starts it; a running
	 * connector ignores the call.
	 */
	static void complete(Connector connector, Tagged reason, AbstractConnection connection) {
		if (reason != null) {
			connector.onResult(reason);
		} else if (!connector.isRunning()) {
			if (connection != null) {
				connector.onResult(connection);
			}

			connector.startIfIdle();
		}

	}
}
