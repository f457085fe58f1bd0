/*
 * Set of Releasable entries closed once: close marks the set closed under the lock, then releases
 * every entry outside it. Later calls return false.
 */
package app.net;

import app.util.collect.EntrySet;
import app.util.collect.ObjectHashSet;

public final class Registry
{
	private ObjectHashSet registry = new ObjectHashSet();
	private boolean closed = false;
	private final WaitableMonitor lock = WaitableMonitor.create(this);

	public final boolean close()
	{
		ObjectHashSet mapHandler;
		EntrySet iterator;
		Object monitor = lock;
		synchronized (monitor)
		{
			if (closed)
				return false;
			mapHandler = registry;
			closed = true;
		}
		iterator = mapHandler.map.keyIterator();
		for(monitor = iterator; iterator.hasNext();)
			((Releasable) iterator.next()).release();
		registry = null;
		return true;
	}
}
