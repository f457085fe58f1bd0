/*
 * When stopWorker is called, this worker context blocks until the child process exits and then
 * runs the exit task. An interrupt during the wait is logged, and the exit task still runs
 * afterwards.
 */
package app.buffer;

import app.net.Log;
import app.net.RunnableTask;
import app.net.WorkerThreadContext;

public final class ProcessWaiter extends WorkerThreadContext {

    ProcessWaiter(final String name, final Process child, final RunnableTask onExit) {
        super(name, (byte) 0);
        this.process = child;
        this.onExit = onExit;
    }

    @Override
    public final void stopWorker() {
        try {
            this.process.waitFor();
        } catch (final InterruptedException ex) {
            Log.log(ex, "Unexpected interrupted exception", 5, "Closure");
        }
        this.onExit.run();
    }

    private final RunnableTask onExit;

    private final Process process;
}
