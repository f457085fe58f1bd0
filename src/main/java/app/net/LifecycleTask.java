/*
 * Shutdownable task whose begin moves the status from 10003 to 10000 and calls the onRun hook.
 * scheduleShutdown places a FAILURE shutdown runnable 5000 ms ahead on the component. onShutdown
 * withdraws that runnable and every pending task from the component's delayed schedule.
 */
package app.net;

import app.util.collect.ObjectHashSet;

public class LifecycleTask extends ImmediateShutdown implements Shutdownable {
  public LifecycleTask(SyncComponent syncComponent) {
    super(syncComponent);
    this.statusCode = 10003;
  }

  @Override
  protected void onShutdown() {
    if (pendingTasks != null) {
      var it = pendingTasks.map.keyIterator();
      while (it.hasNext()) {
        var task = (Runnable) it.next();
        this.component.hasPendingTask(task);
      }
    }
    if (this.shutdownTask != null) {
      this.component.hasPendingTask(this.shutdownTask);
    }
  }

  protected void onRun() {
  }

  @Override
  public final void begin() {
    // Only a task still at 10003 starts, so a repeated begin does not run onRun again.
    if (this.statusCode == 10003) {
      setStatus(10000);
      onRun();
    }
  }

  private Runnable shutdownTask;
  private ObjectHashSet pendingTasks;

  public final void scheduleShutdown() {
    if (!isDone()) {
      if (shutdownTask == null) shutdownTask = createRunnable(CommonResults.FAILURE);
      var comp = this.component;
      comp.checkThread();
      // updateTime refreshes the component's currentTime, which scheduleDelayed adds the 5000 ms
      // to.
      comp.updateTime();
      this.component.scheduleDelayed(5000L, this.shutdownTask);
    }
  }
}
