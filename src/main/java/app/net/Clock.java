/*
 * Time source with a nanoTime reading and a real-time flag; DEFAULT is a SystemClock.
 */
package app.net;

public abstract interface Clock extends TimeSource
{
	public abstract long nanoTime();
	
	public abstract boolean isRealTime();

  public static final Clock DEFAULT = new SystemClock();
}
