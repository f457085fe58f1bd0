/*
 * While the ticket's job is unfinished, schedules the abort after a fixed delay, restamps queuedAt
 * from the component clock, runs the callback and then clears it.
 */
package app.net;

public final class KeepAliveTask implements Runnable {
  final ConnectorTicket ticket;

  @Override
  public final void run() {
    if(!this.ticket.job.isDone()) {
      ticket.job.component.scheduleDelayed(0x2bf20L, this.ticket.abort);
      this.ticket.queuedAt = this.ticket.job.component.getTimestamp();
      ticket.callback.run();
      this.ticket.callback = null;
    }
  }

  KeepAliveTask(ConnectorTicket ticket) {
    this.ticket = ticket;
  }
}
