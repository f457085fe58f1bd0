package app.net;

/**
 * Registration of a socket in a SelectorHandle; NioSelectionHandler uses interest and ready bits 1
 * accept, 2 connect, 4 read, 8 write.
 */
public abstract class SelectionHandler implements Releasable
{
	public abstract void setInterest(int interest);

	protected final SelectableSocket channel;
	protected final SelectorHandle owner;
	Object attachment = null;

	public abstract int getReadyOps();

	public SelectionHandler(SelectableSocket channel, SelectorHandle owner)
	{
		this.channel = channel;
		this.owner = owner;
	}

	@Override
	public abstract void release();

}
