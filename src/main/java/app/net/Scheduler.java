/*
 * Route holding a component, with a queue of runnables and boolean-returning operations.
 */
package app.net;

public interface Scheduler extends Route, ComponentHolder {

	boolean enqueue(Runnable e);

	boolean dequeue(Runnable e);

	boolean isEmpty2();

}
