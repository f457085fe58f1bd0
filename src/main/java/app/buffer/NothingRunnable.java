package app.buffer;

import app.net.RunnableTask;

/** A task that does nothing */
public final class NothingRunnable implements RunnableTask {
    /**
     * Package-private. The shared instance is Runnables.noOp.
     */
    NothingRunnable() {}

    final public void run() {}

    public final String toString() {
        return "arNothingEq";
    }
}
