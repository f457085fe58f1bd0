/*
 * Interface with a single no-argument run method, separate from Runnable.
 */
package app.net;

public interface Task
{
	void run();
}
