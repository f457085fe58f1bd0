/*
 * Runnable that, when run, passes its stored task to the component's hasPendingTask.
 */
package app.net;

public final class ScheduledRunnable implements Runnable
{
	final SyncComponent component;
	private final Runnable task;

	public final void run() {
		this.component.hasPendingTask(this.task);
	}

	ScheduledRunnable(SyncComponent component, Runnable task) {
		this.component = component;
		this.task = task;
	}
}
