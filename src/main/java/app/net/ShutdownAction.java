/*
 * Task that flushes the log and then runs the thread cleanup.
 */
package app.net;

final public class ShutdownAction implements Task {
  ShutdownAction() {}

  @Override
  public final void run() {
    Log.flush();
    ThreadCleaner.cleanup();
  }
}
