package app.buffer;

import app.net.Log;
import app.net.ShutdownTracker;
import app.net.SyncComponent;

/**
 * Watches a child process and keeps its owner from shutting down until the process has
 * been handled.
 */
public final class ChildProcess extends ShutdownTracker {

    /**
     * Starts watching the given process.
     * 
     * @param exec the component that owns the process
     * @param task the process to watch
     */
    public ChildProcess(final SyncComponent exec, final Process task) {
        super(exec);

        Log.logMessage("Created child process " + task, 15, "pchild");

        this.process = task;
        // Timeout is 15 s and the grace period is 2 s; both are exposed through the static
        // accessors below.
        this.timeoutMillis = 15000L;
        this.gracePeriodMillis = 2000;

        // Starts the background threads.
        this.preventShutdown((Object) this);
        // Shutdown is blocked before any task is scheduled, so the owner cannot stop before
        // runShutdownTasks calls allowShutdown.
        this.addChildCompletion(this.exitTask);
        Runnables.waitForProcess(task, exec.scheduleHandleOf(this.waitTask));
    }

    /**
     * Cancels the pending kill tasks once and allows the owner to shut down.
     */
    final void runShutdownTasks() {
        // closed makes this body run once, so allowShutdown is called at most once for the single
        // preventShutdown.
        if (!this.closed) {
            this.closed = true;
            this.component.hasPendingTask(this.killTask);
            this.component.hasPendingTask(this.cleanupTask);
            this.allowShutdown((Object) this);
        }
    }

    /**
     * Package-level static accessors for the private fields.
     */
    static boolean isClosed(final ChildProcess child) {
        return child.closed;
    }

    static Process getProcess(final ChildProcess child) {
        return child.process;
    }

    static Runnable getCleanupTask(final ChildProcess child) {
        return child.cleanupTask;
    }

    static Runnable getKillTask(final ChildProcess child) {
        return child.killTask;
    }

    static boolean isStopping(final ChildProcess child) {
        return child.getCode() == 40029;
    }

    /**
     * The process ended while nothing was stopping it: the watch ends with a generic error.
     */
    static void noteUnexpectedExit(final ChildProcess child) {
        child.shutdownWithCode(40029);
    }

    static int getGracePeriodMillis(final ChildProcess child) {
        return child.gracePeriodMillis;
    }

    static long getTimeoutMillis(final ChildProcess child) {
        return child.timeoutMillis;
    }

    private final int gracePeriodMillis;

    private boolean closed = false;

    private final Runnable cleanupTask = new KillTimeoutTask(this);

    private final Runnable killTask = new ChildKiller(this);

    private final Runnable exitTask = new WaitTask(this);

    private final Process process;

    private final long timeoutMillis;

    private final Runnable waitTask = new ExitTask(this);
}
