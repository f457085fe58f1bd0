/*
 * Reacts to a stalled component. After three or more stalls it either throws with the last task
 * and the top stack frame, or logs that the component is overburdened.
 */
package app.net;

import app.buffer.ValueParser;
import app.util.CollectionDebug;

public final class WatchdogChecker {
  static final WatchdogChecker INSTANCE = new WatchdogChecker();

  /**
   * Always returns null unless it throws, and pendingLogCount is reset to 10 on every call.
   */
  protected static RunnableTask checkWatchdog(SyncComponent node, String threadName, int stallCount, boolean printAllThreads) {
    node.pendingLogCount = 10;

    if (stallCount >= 3) {
      if (printAllThreads)
        Log.logMessage("Watchdog detected an error, so here are all threads:\n" + CollectionDebug.describe(), 15, "syncts");

      // printAllThreads forces the throw; otherwise the WatchdogKillsProgram setting decides,
      // defaulting to true.
      if (printAllThreads || ValueParser.getBoolean(node.owner.getLogConfig(), "WatchdogKillsProgram", true)) {
        if (threadName == null)
          throw new RuntimeException("Watchdog killed a thread, but no stack trace is available.\nLast task was " + node.lastTaskStarted);

        // threadName holds stack text. Example: "main\n\tat a.B.c(B.java:5)\n\tat ..." is cut down
        // to "\tat a.B.c(B.java:5)", the first frame line.
        int offset = threadName.indexOf("\n\tat @+");
        if (offset < 0)
          offset = threadName.indexOf("\n\tat ");
        if (offset >= 0)
          threadName = threadName.substring(offset + 1);

        if (threadName.startsWith("\n"))
          threadName = threadName.substring(1);

        int lineEnd = threadName.indexOf('\n');
        if (lineEnd > 0)
          threadName = threadName.substring(0, lineEnd);

        throw new RuntimeException(
          "Watchdog killed a thread which was last seen running" + "\n" + node.lastTaskStarted + "\n" + "   " + threadName + "\n(Deobfuscation file: android-sdk-1505140@v328.map)"
        );
      }

      Log.logMessage(node + " seems to be overburdened", 5, "syncts");
    }

    return null;
  }

  protected WatchdogChecker() {
  }
}
