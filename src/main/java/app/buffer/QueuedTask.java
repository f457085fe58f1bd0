package app.buffer;

import app.net.Handler2;
import app.net.SyncComponent;

/**
 * A task that waits in a SessionState's cache for one of its slots. Given one, its callback is
 * posted to the component; it holds the slot until it ends.
 */
public final class QueuedTask extends Handler2 {
    public final Runnable callback;

    public QueuedTask(SessionState state, SyncComponent loop, Runnable callback) {
        super(loop);
        this.callback = callback;
    }
}
