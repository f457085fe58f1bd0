/*
 * Runs submitted tasks and reports whether it is still running.
 */
package app.net;

public interface Executor extends EssentialMarker
{
	void execute(Runnable task);

	boolean isRunning();
}
