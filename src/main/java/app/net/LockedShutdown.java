/*
 * Thread-safe shutdown state guarded by a monitor supplied by the caller. shutdownImpl records the
 * final code and reason once, runs the pending callbacks outside the lock, then runs the start
 * callbacks through runDeferred. runCount holds runDeferred back: it is raised while callbacks run
 * and by each blockShutdown id, and lowered by releaseShutdownLock, so deferred callbacks fire
 * only when the object is done and no holder remains. Subclasses may adjust the reason in
 * prepareShutdown.
 */
package app.net;

import app.util.collect.HashArraySet;
import app.util.collect.ObjectHashSet;
import app.util.collect.SizedIterator;

public class LockedShutdown extends ShutdownStatus implements PrefixAware
{
	private HashArraySet startCallbacks = new HashArraySet(7);
	private HashArraySet pendingCallbacks = new HashArraySet(7);
	private int runCount = 0;
	private final ObjectHashSet pendingIds;
	protected final WaitableMonitor lock;
	
	public LockedShutdown(WaitableMonitor lock)
	{
		pendingIds = new ObjectHashSet();
		this.lock = lock;
	}

	/**
	 * Takes the pending set and nulls the field under the lock, so the set runs at most once and
	 * its tasks run unlocked.
	 */
	private void runCallbacks(StopReason reason)
	{
		HashArraySet pending;
		synchronized (lock)
		{
			if (pendingCallbacks == null)
				return;
			pending = pendingCallbacks;
			pendingCallbacks = null;
			childStatus = reason;
		}
		SizedIterator it = pending.iterator();
		while(it.hasNext())
		    ((RunnableTask) it.next()).run();
	}

	/**
	 * Runs and drops the start callbacks at most once, and only when done with runCount at zero;
	 * they run unlocked so they may call back into this object.
	 */
	private void runDeferred()
	{
		HashArraySet callbacks;
		synchronized (lock)
		{
			if (!isDone() || runCount > 0)
				return;
			if (startCallbacks == null)
				return;
			callbacks = startCallbacks;
			startCallbacks = null;
		}
		SizedIterator it = callbacks.iterator();
		while(it.hasNext())
		    ((Runnable) it.next()).run();
	}

	/**
	 * Swaps only to another running code, and only while still active; a non-running code is
	 * logged and ignored. Either way the previous code is returned.
	 */
	protected final int swapStatus(int code)
	{
		int previous;
		if (!StatusMessages.isRunningCode(code))
		{
			Log.logMessage("Not a running status " + StatusMessages.describe(code), 5,
					"MTShutdn");
			previous = statusCode;
		}
		else
		{
			synchronized (lock)
			{
				if (isActive())
				{
					previous = statusCode;
					statusCode = code;
				}
				else
				{
					previous = statusCode;
				}
			}
		}
		return previous;
	}

	@Override
	protected final boolean shutdownImpl(int code, Object reason)
	{
		boolean reasonIsOk = false;
		// A non-error code is logged and replaced by 40025, so the object still ends up done.
		if (!StatusMessages.isErrorCode(code))
		{
			Log.logMessage("Not a shutdown status " + StatusMessages.describe(code), 5,
					"MTShutdn");
			code = 40025;
		}
		synchronized (lock)
		{
			if (isDone())
				return reasonIsOk;
			Object prepared = prepareShutdown(code, reason);
			// prepareShutdown may already have finished the object; then the pending callbacks run
			// here only if no earlier call ran them.
			if (isDone())
			{
				if (pendingCallbacks == null)
					return true;
			}
			else
			{
				boolean preparedIsOk = prepared == CommonResults.OK;
				if (reason == CommonResults.OK)
					reasonIsOk = true;
				if (preparedIsOk != reasonIsOk)
					Assert
							.assertTrue(
									false,
									"examplecorp.syncexec2.shutdown.MTEvtShutdown.java(MTEvtShutdown.java:478)");
				setStatusInternal(code, prepared);
			}
			getChildStatus();
			// Held while the pending callbacks run unlocked, so a concurrent releaseShutdownLock
			// cannot start the deferred callbacks early.
			++runCount;
		}
		runCallbacks(childStatus);
		synchronized (lock)
		{
			--runCount;
		}
		runDeferred();
		return true;
	}

	/**
	 * Queues the task to run once shutdown completes and returns true; after the start callbacks
	 * have been taken, runs it at once on this thread and returns false.
	 */
	public final boolean addCallback(RunnableTask task)
	{
		WaitableMonitor monitor;
		monitor = lock;
		synchronized (monitor)
		{
			if (startCallbacks != null)
			{
				startCallbacks.add(task);
				return true;
			}
		}
		task.run();
		return false;
	}

	protected final void releaseShutdownLock(Object id)
	{
		synchronized (lock)
		{
			if (!pendingIds.remove(id))
				Assert.assertTrue(false, "id did not exists when allowing: " + id);
			if (runCount <= 0)
			{
				Log.logMessage("Cannot allow shutdown", 5, "MTShutdn");
				return;
			}
			--runCount;
		}
		runDeferred();
	}

	/**
	 * Returns true and adds one to runCount only before shutdown; each id must be unique and later
	 * passed to releaseShutdownLock.
	 */
	protected final boolean blockShutdown(Object id)
	{
		boolean result = false;
		synchronized (lock)
		{
			if (!isDone())
			{
				runCount++;
				if (!pendingIds.add(id))
					Assert.assertTrue(false, "id exists: " + id);
				result = true;
			}
			return result;
		}
	}

	@Override
	public final String getMessage()
	{
		synchronized (lock)
		{
			return super.getMessage();
		}
	}

	@Override
	public final Object getResult()
	{
		synchronized (lock)
		{
			return super.getResult();
		}
	}

	protected Object prepareShutdown(int code, Object reason)
	{
		return reason;
	}
}
