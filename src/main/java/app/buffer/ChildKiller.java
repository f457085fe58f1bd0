/*
 * Forcibly ends a child process that outlived its timeout. It prepares the platform, logs the
 * process and the timeout, and destroys the process. It then schedules the owner's cleanup task on
 * the owner's component, to run after the owner's grace period.
 */
package app.buffer;

import app.net.Log;
import app.platform.PlatformFactory;

public final class ChildKiller implements Runnable {
   final ChildProcess owner;

   ChildKiller(ChildProcess owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      PlatformFactory.getInstance().prepare();
      Log.logMessage(
         "We will kill child process " + ChildProcess.getProcess(this.owner) + " because it did not die after a timeout of " + ChildProcess.getTimeoutMillis(this.owner),
         138,
         "pchild"
      );
      ChildProcess.getProcess(this.owner).destroy();
      this.owner.component.scheduleDelayed(ChildProcess.getGracePeriodMillis(this.owner), ChildProcess.getCleanupTask(this.owner));
   }
}
