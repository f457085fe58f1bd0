/*
 * Runnable that closes each route in its array, in order.
 */
package app.net;

public final class TaskGroupRunner implements Runnable
{
	final SyncTSWorker connection;
	private final Route[] tasks;

	@Override
	public final void run()
	{
		Route[] tasks = this.tasks;
		StopReason stop = StopReason.STOP;
		// Every element must also be a Callback, or the cast throws a ClassCastException.
		for (int i = 0; i < tasks.length; ++i)
			((Callback) tasks[i]).close();
	}

	TaskGroupRunner(SyncTSWorker worker, Route[] tasks)
	{
		this.connection = worker;
		this.tasks = tasks;
	}
}
