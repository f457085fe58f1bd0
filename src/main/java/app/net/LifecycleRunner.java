/*
 * Runnable that calls onShutdown on its ImmediateShutdown when run.
 */
package app.net;

public final class LifecycleRunner implements Runnable
{
	final ImmediateShutdown shutdown;

	public final void run() {
		this.shutdown.onShutdown();
	}

	LifecycleRunner(ImmediateShutdown shutdown) {
		this.shutdown = shutdown;
	}
}
