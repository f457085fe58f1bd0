/*
 * Runnable that sets the player's parent state to 5 when run.
 */
package app.stream;

public final class StateSetTask implements Runnable
{

	@Override
	public final void run()
	{
		StreamPlayer.getParent(this.session).setState((byte)5);
		
	}
	StateSetTask(final StreamPlayer session)
	{
		this.session = session;
	}
	final StreamPlayer session;

}
