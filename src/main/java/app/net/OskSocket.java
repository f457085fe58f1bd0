/*
 * Socket shutdown state plus at most one read handler and one write handler. Handlers are set only
 * while not done; replacing a different handler is logged, and each change calls the
 * onInterestChanged hook. Removing a handler also marks that direction closed. Shutdown clears
 * both handlers before the status is wrapped.
 */
package app.net;

public class OskSocket extends ImmediateShutdown
{
	public boolean readClosed;
	public boolean writeClosed;
	public Action readHandler = null;
	public Action writeHandler = null;
	
	@Override
	protected final Object wrapStatus(int code, Object reason)
	{
		readHandler = null;
		writeHandler = null;
		return super.wrapStatus(code, reason);
	}

	/**
	 * The reason the socket ends with when it is closed.
	 */
	public Tagged attached;

	public final void setTag(Tagged tag)
	{
		attached = tag;
	}

	public OskSocket(SyncComponent component)
	{
		super(component);
	}

	public final void addHandler(Action handler)
	{
		if (!isDone())
		{
			if (readHandler != null && readHandler != handler)
				Log.logMessage(readHandler + " already interested in reading " + this
						+ ". Discards in favor of " + handler, 5, "OSK1");
			readHandler = handler;
			onInterestChanged();
		}
	}

	public final void setWriteHandler(Action cons)
	{
		if (!isDone())
		{
			if (writeHandler != null && writeHandler != cons)
				Log.logMessage(writeHandler + " already interested in writing " + this
						+ ". Discards in favor of " + cons, 5, "OSK1");
			writeHandler = cons;
			onInterestChanged();
		}
	}

	/**
	 * Accepted when wh is null, is the current handler, or no handler is set; otherwise the
	 * mismatch is logged and nothing changes, so the write side stays open.
	 */
	public final void clearWriteHandler(Action wh)
	{
		if (wh == null || writeHandler == wh || writeHandler == null)
		{
			writeClosed = true;
			writeHandler = null;
		}
		else
		{
			Log.logMessage("Attempt to unset write handler " + wh
					+ ", but current handler is " + writeHandler, 5, "OSK1");
		}
	}

	/**
	 * Follows the same rule as clearWriteHandler, for the read side.
	 */
	public final void removeHandler(Action handler)
	{
		if (handler == null || readHandler == handler || readHandler == null)
		{
			readClosed = true;
			readHandler = null;
		}
		else
		{
			Log.logMessage("Attempt to unset read handler " + handler
					+ ", but current handler is " + readHandler, 5, "OSK1");
		}
	}

	/**
	 * Hook called after either handler is set; empty here.
	 */
	protected void onInterestChanged()
	{
	}
}
