package app.net;

final public class MainCompletionTask implements Runnable {
  @Override
  public final void run() {
    // The result of shutDownIfDone decides whether the status line is logged.
    boolean b = SyncComponent.shutDownIfDone(
      SyncTSWorker.payload(owner), SyncTSWorker.payload(owner).startReason, "main");

    if (b)
      Log.logMessage("" + SyncTSWorker.payload(owner) + " shuts down with status "
                             + SyncTSWorker.payload(owner).startReason.getStatus()
                             + " because main operation ("
                             + SyncTSWorker.payload(owner).startReason
                             + ") completed with that status",
                             15,
                             "syncts");
  }

  MainCompletionTask(SyncTSWorker sc) {
    owner = sc;
  }

  final SyncTSWorker owner;
}
