/*
 * When run for an owner that is not yet closed, logs the wait and schedules the owner's kill task
 * after its timeout. For a closed owner it does nothing.
 */
package app.buffer;

import app.net.Log;

/** When the timerTask is first run, it will schedule a delayed "kill" */
public final class WaitTask implements Runnable {
    WaitTask(ChildProcess parent) {
        this.owner = parent;
    }
    
    final public void run() {
        if (!ChildProcess.isClosed(owner)) {
            Log.logMessage("We will wait for " + ChildProcess.getTimeoutMillis(owner) + " ms for child process " + ChildProcess.getProcess(owner) + " to terminate by itself", 15, "pchild");
            owner.component.scheduleDelayed(ChildProcess.getTimeoutMillis(owner), ChildProcess.getKillTask(owner));
        }
    }

    final ChildProcess owner;
}
