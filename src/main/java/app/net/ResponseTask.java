package app.net;

public final class ResponseTask implements Runnable 
{
	final ConnectTask3 task;
	private final ConnectingStream stream;

	/**
	 * Stops the task's socket with a reason that carries the stream's failure.
	 */
	public final void run()
	{
		this.task.socket.stop(StopReason.create(this.stream, this.stream.getFailure()));
	}

	ResponseTask(ConnectTask3 task, ConnectingStream stream)
	{
		this.task = task;
		this.stream = stream;
	}
}
