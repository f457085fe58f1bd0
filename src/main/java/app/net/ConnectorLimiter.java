/*
 * Bounds concurrent connection attempts: submit appends a ticket to waiting under lock, then
 * schedule starts waiting tickets while active plus recent stay below maxActive. At the limit,
 * when more tickets wait than sit in recent, one is taken from active via getMessage and appended
 * to recent.
 */
package app.net;

import app.util.collect.RingList;

final public class ConnectorLimiter {
  final void schedule(ConnectorTicket info) {
    ConnectorTicket nowActive;
    ConnectorTicket nowTimeOut;

    // Each pass moves at most one ticket: a started one gets a KeepAliveTask, a displaced one a
    // ConnectTimeoutTask, and the loop ends when a pass does neither. If the submitted ticket
    // starts here, info is cleared so the delay log below is skipped.
    while (true) {
      nowActive = null;
      nowTimeOut = null;
      synchronized (lock) {
        if (!waiting.isEmpty()) {
          if (active.size + recent.size < maxActive) {
            nowActive = (ConnectorTicket) waiting.getMessage();
            active.addLast(nowActive);
          } else {
            int l = waiting.size - recent.size;
            if (l > 0 && !active.isEmpty()) {
              nowTimeOut = (ConnectorTicket) active.getMessage();
              recent.addLast(nowTimeOut);
            }
          }
        }
      }

      if (nowActive != null) {
        if (info == nowActive)
          info = null;
        else
          Log.logMessage("TcpConnectorLimiter starts delayed "
                             + nowActive.job,
                             15,
                             "TCPConLimt");
        nowActive.job.component.scheduleMT(new KeepAliveTask(nowActive));
      } else if (nowTimeOut != null)
        nowTimeOut.job.component.scheduleMT(new ConnectTimeoutTask(nowTimeOut));
      else
        break;
    }

    if (info != null)
      Log.logMessage("TcpConnectorLimiter delays start of " + info.job, 15, "TCPConLimt");
  }

  public final void submit(Dispatcher job, Runnable ready) {
    ConnectorTicket info = new ConnectorTicket(this, job, ready);
    synchronized (lock) {
      waiting.addLast(info);
    }
    schedule(info);
  }

  private int maxActive;
  RingList active;
  RingList waiting;
  RingList recent;
  WaitableMonitor lock;
}
