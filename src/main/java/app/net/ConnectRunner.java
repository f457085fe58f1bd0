/*
 * Runnable that ConnectTask2 runs on its executor. It does nothing for a finished task, shuts the
 * task down with code 40001 while the executor is not done, and otherwise connects again.
 */
package app.net;

public final class ConnectRunner implements Runnable {
  @Override
  public final void run() {
    if (task.isDone()) return;
    if (ConnectTask2.executorOf(task).isDone() == false) {
      ConnectTask2.isBusy(task);
      return;
    }
    ConnectTask2.connectNow(task);
  }

  ConnectRunner(ConnectTask2 tb) {
    this.task = tb;
  }

  final ConnectTask2 task;
}
