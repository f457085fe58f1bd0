/*
 * Abstract monitor that adds the TimeSource and TimedWaiter contracts and declares no members of
 * its own.
 */
package app.net;

public abstract class TimedMonitor extends WaitableMonitor implements TimeSource, TimedWaiter {

}
