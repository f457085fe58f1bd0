/*
 * Pool of ReusableThread workers guarded by lock: threads lists every live worker, and idle lists
 * those waiting for work. acquire reuses the first idle worker or creates and starts a new one.
 * retire drops a worker from both lists, and dumpThreads reports each worker's state.
 */
package app.net;

import app.buffer.TextBuilder;
import app.util.collect.LinkedNodeList;
import app.util.collect.Node;
import app.util.collect.SizedIterator;
import java.util.NoSuchElementException;

public final class ThreadPool
{
	final WaitableMonitor lock;
	final LinkedNodeList idle;
	private final LinkedNodeList threads;
	boolean running;
	private int threadsCreated;
	private int borrowCount;
	final int limit;

	ThreadPool(int limit) {
		this.lock = WaitableMonitor.create("ThreadPool");
		this.idle = new LinkedNodeList();
		this.threads = new LinkedNodeList();
		this.running = true;
		this.threadsCreated = 0;
		this.borrowCount = 0;
		this.limit = limit;
	}

	final void retire(ReusableThread thread) {
		synchronized (this.lock) {
			this.idle.remove(thread);
			this.threads.remove(thread);
		}
	}

	final String dumpThreads() {
		synchronized (this.lock) {
			TextBuilder text = new TextBuilder();
			SizedIterator iterator = this.threads.listIterator();

			while (iterator.hasNext()) {
				ReusableThread thread = (ReusableThread) iterator.next();
				WorkerThreadContext task = thread.currentTask();
				// A worker with no current task is listed as sleeping, with its lastUsed value in
				// hex. A busy worker shows its task name and described state.
				if (task == null) {
					text.append("Sleeping Thread (0x");
					text.append(Long.toHexString(thread.lastUsed)).append(")\n");
					text.append("\n");
				} else {
					text.append("Thread: ").append(task.getName());
					text.append(" (0x").append(Long.toHexString(thread.lastUsed))
							.append(")\n");
					text.append("Stacktrace:\n");
					text.append(task.describeState()).append("\n\n");
				}
			}

			return text.toString();
		}
	}

	final ReusableThread acquire() {
		synchronized (this.lock) {
			Object thread;
			// A pool that is not running never reuses idle workers, so each call then starts a
			// fresh thread.
			if (!this.running || this.idle.size() == 0) {
				thread = new ReusableThread(this);
				this.threads.add(thread);
				((ReusableThread) thread).start();
				++this.threadsCreated;
				// threadsCreated counts only new threads, while borrowCount counts every acquire.
				++this.borrowCount;
			} else {
				++this.borrowCount;
				LinkedNodeList idleList = this.idle;
				if (idleList.size() == 0) {
					throw new NoSuchElementException();
				}

				// Takes and unlinks the head of the idle list, so that worker cannot be handed out
				// twice.
				Node first = idleList.nodeAt(0);
				Object value = first.value;
				idleList.unlink(first);
				thread = (ReusableThread) value;
			}

			return (ReusableThread) thread;
		}
	}
}
