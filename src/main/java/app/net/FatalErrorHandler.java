/*
 * Handles a fatal error for a SyncComponent: it reports the error, clears immortal and sets
 * busyFlag. On the first error it marks the component stopping and notifies failure. When the
 * component is already stopping, it logs and calls ThreadCleaner.cleanup instead.
 */
package app.net;

public final class FatalErrorHandler implements ErrorHandler
{
	final SyncComponent component;

	public final void handle(Throwable error) {
		WorkerThreadContext.current();
		ThreadErrorHandler.handleUncaught(error);
		this.component.immortal = false;
		this.component.busyFlag = true;
		if (!SyncComponent.isStopping(this.component)) {
			SyncComponent.markStopping(this.component);
			SyncComponent.notifyFailure(this.component);
		} else {
			Log.logMessage("This is the second RuntimeException; we will exit immediately", 138, "syncts");
			ThreadCleaner.cleanup();
		}

	}

	FatalErrorHandler(SyncComponent component) {
		this.component = component;
	}
}
