/*
 * Wraps one NIO SelectionKey. Ready and interest sets are translated between SelectionKey
 * constants and the handler's own bit values, and a cancelled key counts as having nothing ready.
 */
package app.net;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;

public final class NioSelectionHandler extends SelectionHandler
{

	@Override
	public final int getReadyOps()
	{
		// Example: a key ready for read and write yields 4 | 8 = 12. A cancelled key throws from
		// readyOps before any bit is set, so the result is 0.
		int j = 0;
		try
		{
			int ready = this.selectionKey.readyOps();
		
			if((ready & SelectionKey.OP_ACCEPT) != 0)
				j |= 1;
			if((ready & SelectionKey.OP_READ) != 0)
				j |= 4;
			if((ready & SelectionKey.OP_WRITE) != 0)
				j |= 8;
			if((ready & SelectionKey.OP_CONNECT) != 0)
				j |= 2;
		}
		catch(CancelledKeyException cancelledkeyexception) { }
		return j;
	}

	@Override
	public final void setInterest(int interest)
	{
		try
		{
			SelectionKey selectionkey = this.selectionKey;
			int j = 0;
			if((interest & 1) != 0)
				j |= SelectionKey.OP_ACCEPT;
			if((interest & 4) != 0)
				j |= SelectionKey.OP_READ;
			if((interest & 8) != 0)
				j |= SelectionKey.OP_WRITE;
			if((interest & 2) != 0)
				j |= SelectionKey.OP_CONNECT;
			selectionkey.interestOps(j);
		}
		catch(NullPointerException nullpointerexception)
		{
			Log.logMessage("Caught NullPointerException!!! " + nullpointerexception, 15,
					"NIOSelKey");
		}
		catch(CancelledKeyException cancelledkeyexception) { }
	}

	public NioSelectionHandler(SelectableSocket socket, SelectorHandle loop, SelectionKey selkey)
	{
		super(socket, loop);
		this.selectionKey = selkey;
		// Attaching this handler lets code that holds only the key reach it through attachment().
		selkey.attach(this);
	}

	@Override
	public final void release()
	{
		this.selectionKey.cancel();
	}

	private final SelectionKey selectionKey;
}
