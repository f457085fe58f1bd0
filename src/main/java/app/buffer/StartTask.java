package app.buffer;

import app.net.Finishable;

/** Start an asynchronous task from within another asynchronous task */
public final class StartTask implements Runnable {
    public final void run() {
        node.begin();
    }

    public final String toString() {
        return "arStart of " + this.node;
    }

    /**
     * Package-private. Code outside this package obtains one through Runnables.startTask.
     */
    StartTask(Finishable target) {
        node = target;
    }

    private final Finishable node;
}
