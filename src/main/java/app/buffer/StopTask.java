/*
 * A Runnable that hands a fixed StopReason to a Callback when run. Both are set at construction,
 * and toString reports them.
 */
package app.buffer;

import app.net.Callback;
import app.net.StopReason;

/** Stop an asynchronous task */
public final class StopTask implements Runnable {
    public final void run() {
        node.accept(stopReason);
    }

    public final String toString() {
        return "arStop for " + this.node + " with reason " + this.stopReason;
    }

    StopTask(Callback target, StopReason err) {
        node = target;
        stopReason = err;
    }

    private final Callback node;
    private final StopReason stopReason;
}
