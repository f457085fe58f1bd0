/*
 * Task that stops a watchdog from watching one component, removing it from the watched collection
 * while holding the watchdog's lock.
 */
package app.net;

public final class ConnectionCloser implements RunnableTask {
  final WatchdogThread owner;
  private final SyncComponent target;

  @Override
  public final void run() {
    synchronized(WatchdogThread.getLock(this.owner)) {
      WatchdogThread.getWatched(this.owner).remove(this.target);
    }
  }

  ConnectionCloser(WatchdogThread owner, SyncComponent target) {
    this.owner = owner;
    this.target = target;
  }
}
