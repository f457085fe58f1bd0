package app.net;

/**
 * Runs onSuccess or onFailure depending on the outcome of an executable.
 * If the manager has been shut down instead, a successful source that is
 * a MessageHandler receives the manager's stop reason.
 */
public final class ConditionalRunner implements Runnable {

	final Handler2 manager;
	private final Executable source;
	private final Runnable onSuccess;
	private final Runnable onFailure;

	public ConditionalRunner(Handler2 eiaiErgoSum,
								Executable obj, Runnable ok,
								Runnable kaputt) {

		manager = eiaiErgoSum;
		source = obj;
		onSuccess = ok;
		onFailure = kaputt;
	}

	@Override
    public final void run() {
		// After the manager shuts down, neither callback runs, and a failed source gets nothing.
		if (manager.isDone()) {
			if (source.isOk() && (source instanceof MessageHandler)) {
				((MessageHandler) source).accept2(manager.getChildStatus());
			}

		} else {
			if (source.isOk()) {
				onSuccess.run();
			} else {
				onFailure.run();
			}
		}
	}
}
