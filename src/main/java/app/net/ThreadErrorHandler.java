/*
 * Logs every uncaught throwable; when errorGuard's testAndSet is true the handler returns there.
 * Otherwise it logs collection debug state on OutOfMemoryError, starts a shutdownlog thread
 * running ShutdownAction, then pauses and runs ThreadCleaner, calling cleanup at once if any of
 * these steps throws.
 */
package app.net;

import app.buffer.OnceFlag;
import app.util.CollectionDebug;

public final class ThreadErrorHandler {
  private static final OnceFlag errorGuard = new OnceFlag();
  private static final Task shutdownAction = new ShutdownAction();

  //--------------------------------------------------  

  public static void handleUncaught(Throwable t) {
    try {
      Log.log(t, "In OctoThread default uncaughtException handler",
                   5, "octothread");
      
      if (errorGuard.testAndSet()) {
        return;
      }

      if (t instanceof OutOfMemoryError) {
        Log.logMessage(CollectionDebug.toDebugString(),
                       15,
                       "octothread");
      }

      new WorkerThreadContext("shutdownlog", shutdownAction).start();
    } catch (Throwable X) {
      ThreadCleaner.cleanup();
    }
    
    WorkerThreadContext.pause();
    ThreadCleaner.cleanup();
  }
}
