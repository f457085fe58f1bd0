/*
 * Scheduler whose tasks wait until it runs. It starts at status 10005, where isRunning is false
 * and execute only registers tasks. Once setStatus moves it to any other status, the queued tasks
 * run.
 */
package app.net;

public class ThrottledScheduler extends ImmediateShutdown implements Executor
{
	private final RunnableQueue queue = new RunnableQueue();

	public ThrottledScheduler(SyncComponent component) {
		super(component);
		this.enqueue(this.queue);
		this.statusCode = 10005;
	}

	protected final int setStatus(int status) {
		boolean wasRunning = this.isRunning();
		status = super.setStatus(status);
		if (!wasRunning && this.isRunning()) {
			this.queue.run();
		}

		return status;
	}

	public final void startIfIdle() {
		if (this.statusCode == 10005) {
			// Only the initial status is changed; any other status is left as it is.
			this.setStatus(10000);
		}

	}

	public final void execute(Runnable task) {
		this.component.checkThread();
		this.queue.registerLater(task);
	}

	public final boolean isRunning() {
		return this.statusCode != 10005;
	}
}
