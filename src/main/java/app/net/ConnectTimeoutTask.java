/*
 * Unless the ticket's job has finished, schedules the ticket's abort action for 2000 after the
 * time it was queued.
 */
package app.net;

public final class ConnectTimeoutTask implements Runnable {
  final ConnectorTicket owner;

  ConnectTimeoutTask(ConnectorTicket ticket) {
    this.owner = ticket; }

  @Override
  public final void run() {
    if (!this.owner.job.isDone()) {
      Log.logMessage("TcpConnectorLimiter schedules a timeout for " + this.owner.job, 15, "TCPConLimt");
      SyncComponent component = this.owner.job.component;
      long deadline = this.owner.queuedAt + 2000L;
      Runnable abort = this.owner.abort;
      component.updateTime();
      // Never schedule in the past, and never at or before the last used timer slot.
      long due = Math.max(deadline, component.currentTime + 0L);
      // Example: queuedAt 1000, current time 2500, last slot 3000. Due is 3000, which is not after
      // the last slot, so the abort goes to slot 3001.
      long slot = due <= component.lastScheduledTime ? component.lastScheduledTime + 1L : due;
      component.lastScheduledTime = slot;
      component.scheduledRunnables.put(abort, new Long(slot));
    }
  }
}
