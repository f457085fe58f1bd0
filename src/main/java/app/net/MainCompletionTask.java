/*
 * Runs once a worker's main operation finishes: the worker's component takes its own start reason
 * as its shutdown status through takeOver, labelled main.
 */
package app.net;

final public class MainCompletionTask implements Runnable {
  @Override
  public final void run() {
    boolean b = SyncComponent.takeOver(
      SyncTSWorker.componentOf(owner), SyncTSWorker.componentOf(owner).startReason, "main");

    // The shutdown is logged only when takeOver returns true, naming the status and the operation.
    if (b)
      Log.logMessage("" + SyncTSWorker.componentOf(owner) + " shuts down with status "
                             + SyncTSWorker.componentOf(owner).startReason.getMessage()
                             + " because main operation ("
                             + SyncTSWorker.componentOf(owner).startReason
                             + ") completed with that status",
                             15,
                             "syncts");
  }

  MainCompletionTask(SyncTSWorker sc) {
    owner = sc;
  }

  final SyncTSWorker owner;
}
