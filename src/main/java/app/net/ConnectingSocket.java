/*
 * Tracks one connection attempt. onConnected stores the finished Route and shuts this task down
 * with 40001 (Ok). The failWith methods shut it down with an error status, replacing any status
 * that is not a real failure. accept2 stops the attempt and passes the stop reason on to the
 * stored connection.
 */
package app.net;

/**
 * A connection attempt that completes with the connection it was given
 * or fails with a status.
 */
public abstract class ConnectingSocket extends BaseSocketTask
							implements MessageHandler, Shutdownable {

	public final SocketContext params;
	protected ProtocolFactory failureHandler;
	private Route connection;

	protected ConnectingSocket(SocketContext params,
								  ProtocolFactory callback) {

		super(params.component);
		this.params = params;
		failureHandler = callback;
	}

	@Override
    public final void begin() {
	}

	@Override
    public final void accept2(StopReason kaputtReason) {
		shutdown(kaputtReason);
		notifyChild(connection, kaputtReason);
		connection = null;
	}

	@Override
    public final String toString() {
		return "ConnectingSocket:" + failureHandler;
	}

	protected final void onConnected(Route newCcon) {
		if (connection != null) {
            Assert.fail(this + " completed twice: " + newCcon + " then " + connection);
        }

		if (isDone()) {
			 // the attempt was aborted meanwhile, so the new connection is not wanted
			 Log.logMessage("Aborted connection attempt succeeded: stopping " + newCcon, 15, "socksys");
			 newCcon.close();

		} else if (newCcon.isDone()) {

			 // The route has already ended, so its status becomes this attempt's failure.
			 failWith(newCcon, "socket");

		} else {
			 connection = newCcon;

			 if (params.system.settings.debug) {
				 Log.logMessage("Connection completed: for " + failureHandler + " use " + newCcon, 15, "socksys");
			 }

			 shutdownWithCode(40001);
		}
	}

	public final void failWithResult(Tagged error) {
		// Ok is not a valid failure, so it is replaced by INTERNAL_ERROR (40025).
		if (error == CommonResults.OK) {
			Log.logMessage(this + " tries to fail with strange status: " + error, 5, "socksys");
			error = CommonResults.INTERNAL_ERROR;
		}

		shutdown(error);
	}

	public final void failWithCode(int code) {
		// Codes outside 40000 to 69999 are not errors; for example 10004 (Running:Started) is
		// logged and replaced by 40029 (Generic error).
		if (!StatusMessages.isErrorCode(code)) {
			Log.logMessage(this + " tries to fail with strange status: " + StatusMessages.describe(code), 5, "socksys");
			code = 40029;
		}

		failWithResult(ReasonFactory.getReason(code));
	}

	public final void setFailureHandler(ProtocolFactory handler) {
		failureHandler = handler;
	}

	public final void failWith(Status status, String description) {
		// Only a status that is done and not ok is taken over; anything else ends this attempt
		// with 40029.
		if (status.isOk() || !status.isDone()) {
			Log.logMessage(this + " tries to fail with strange status: " + status.getMessage(),
				5, "socksys");

			shutdownWithCode(40029);

		} else {
			takeOverStatus(status, description);
		}
	}
}
