/*
 * Runnable asking its play session to release the next url.
 */
package app.stream;

public final class CloseTask2 implements Runnable
{

	@Override
	public final void run()
	{
		this.session.releaseNextUrl();
	}
	CloseTask2(final PlaySession session) {this.session = session;}
	final PlaySession session;

}
