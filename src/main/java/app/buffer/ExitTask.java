package app.buffer;

import app.net.Log;

/** When the child process exits, triggers the parent shutdown tasks */
public final class ExitTask implements Runnable {
    ExitTask(ChildProcess newParent) {
        owner = newParent;
    }
    
    /**
     * Shutdown tasks run in every case. The unexpected-exit note is made only when the owner was
     * not already stopping.
     */
    final public void run() {
        // the parent was not already stopping, so tell it about the exit
        if (!ChildProcess.isStopping(owner))
            ChildProcess.noteUnexpectedExit(owner);

        Log.logMessage("Shutsdown and completes because child process " + ChildProcess.getProcess(owner) + " terminated with exit value " + ChildProcess.getProcess(owner).exitValue(), 15, "pchild");

        ChildProcess.getProcess(owner).destroy();

        owner.runShutdownTasks();
    }

    final ChildProcess owner;
}
