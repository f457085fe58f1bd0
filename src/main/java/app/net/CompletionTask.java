package app.net;

final public class CompletionTask implements Runnable {
  final TimedTaskQueue owner;

  @Override
  public final void run() {
    // scheduled is cleared before runQueue; the drain runner is posted only if runQueue leaves it
    // unset.
    owner.pendingCount--;
    owner.scheduled = false;
    TimedTaskQueue.runQueue(owner);
    if (!owner.scheduled) owner.executor.post(TimedTaskQueue.getDrainRunner(owner));
  }

  CompletionTask(TimedTaskQueue owner) {
    this.owner = owner;
  }
}
