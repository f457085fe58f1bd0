package com.akamai.media.pipeline;

import java.util.ArrayList;

/**
 * Thread-safe queue of samples to decode
 */
public final class SampleQueue
{
	public SampleQueue()
	{
		this.lock = new Object();
		this.items = new ArrayList<MediaSample>();
	}

	/**
	 * Code that touches this list directly must hold lock, as poll, size and clear do.
	 */
	public ArrayList<MediaSample> items;

	/**
	 * Remove and return the next sample in the queue
	 */
	public final MediaSample poll()
	{
		synchronized (this.lock)
		{
			// An empty queue returns null at once and never blocks.
			if (this.items.isEmpty()) return null;

			MediaSample ret = this.items.get(0);
			this.items.remove(0);

			return ret;
		}
	}

	/**
	 * Current number of samples in the queue
	 */
	public final int size()
	{
		synchronized (this.lock)
		{
			return this.items.size();
		}
	}

	/**
	 * Clear the queue
	 */
	public final void clear()
	{
		synchronized (this.lock)
		{
			this.items.clear();
		}
	}

	public Object lock;
}
