/*
 * Task that, when run, does not run the wrapped Runnable itself but posts it to the owning
 * SyncComponent through scheduleMT.
 */
package app.net;

final public class DelegatingRunnable implements RunnableTask {
  @Override
  public final void run() {
    executor.scheduleMT(task);
  }

  DelegatingRunnable(SyncComponent owner, Runnable task) {
    executor = owner;
    this.task = task;
  }

  final SyncComponent executor;
  private final Runnable task;
}
