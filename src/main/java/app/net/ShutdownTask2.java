/*
 * Shuts its owner down once a dependency it relies on has ended, unless the owner is already done.
 * The only constructor fixes logShutdown to true and status to 0, so each run logs and copies the
 * dependency's status through takeOverStatus.
 */
package app.net;

/**
 * Shuts down the owner after an essential object it depends on has shut down.
 */
public final class ShutdownTask2 implements Runnable {

	final ShutdownTracker owner;
	private final boolean logShutdown;
	private final Scheduler dependency;
	private final int status;
	private final String reason;

    ShutdownTask2(ShutdownTracker conditional,
					Scheduler parent, String reason) {

		owner = conditional;
		logShutdown = true;
		dependency = parent;
		status = 0;
		this.reason = reason;
	}

	@Override
    public final void run() {
		if (!owner.isDone()) {
			if (logShutdown) {
				Log.logMessage("We shutdown " + owner + " because essential object " + dependency + " shutdown with status " + dependency.getMessage(), 15, "StdShtdn");
			}

			if (status == 0) {
				owner.takeOverStatus(dependency, reason);
			} else {
				owner.shutdownWithCode(status);
			}
		}
	}
}
