package app.net;

final public class CompletionTask implements Runnable {
  final TimedTaskQueue owner;

  @Override
  public final void run() {
    // scheduled is cleared before runNext; the drain runner is posted only if runNext leaves it
    // unset.
    owner.pendingCount--;
    owner.scheduled = false;
    TimedTaskQueue.runNext(owner);
    if (!owner.scheduled) owner.component.scheduleLogged(TimedTaskQueue.getPollTask(owner));
  }

  CompletionTask(TimedTaskQueue owner) {
    this.owner = owner;
  }
}
