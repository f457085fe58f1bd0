/*
 * Interface declaring a single no-argument method, begin.
 */
package app.net;

public interface Finishable
{
	void begin();
}
