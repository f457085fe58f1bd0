/*
 * When run, completes the connect task's socket with a stop reason built from the dispatcher and
 * its result.
 */
package app.net;

public final class ResponseTask implements Runnable 
{
	final ConnectTask3 task;
	private final Dispatcher stream;

	public final void run()
	{
		this.task.socket.accept(StopReason.withCause(this.stream, this.stream.getResult()));
	}

	ResponseTask(ConnectTask3 task, Dispatcher stream)
	{
		this.task = task;
		this.stream = stream;
	}
}
