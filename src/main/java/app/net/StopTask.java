/*
 * Clears the queue's scheduled flag, then runs the queue's next task through runNext.
 */
package app.net;

public final class StopTask implements Runnable
{
	final TimedTaskQueue queue;

	public final void run() {
		this.queue.scheduled = false;
		TimedTaskQueue.runNext(this.queue);
	}

	StopTask(TimedTaskQueue queue) {
		this.queue = queue;
	}
}
