package app.buffer;

import app.net.Log;

/** Completes the shutdown when the child process did not die after kill */
public final class KillTimeoutTask implements Runnable {
    KillTimeoutTask(ChildProcess parent) {
        this.owner = parent;
    }
    
    final public void run() {
        Log.logMessage("We will complete our shutdown because child process " + ChildProcess.getProcess(owner) + " did not seem to die after kill within " + ChildProcess.getGracePeriodMillis(owner), 138, "pchild");
        // Shutdown proceeds even though the child process may still be running.
        owner.runShutdownTasks();
    }

    final ChildProcess owner;
}
