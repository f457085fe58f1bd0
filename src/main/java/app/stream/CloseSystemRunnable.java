/*
 * Runnable that logs, queues a shutdown-log task and then the optional onClosed callback on the
 * system object, and shuts the system down with a user-stopped reason. Both tasks are queued
 * before the shutdown call.
 */
package app.stream;

import app.net.StopReason;
import app.streamerror.ErrorFactory;

public final class CloseSystemRunnable implements Runnable {

    final StreamFacade owner;
    private final Runnable onClosed;
    public final void run() {
        StreamSystem.log("Closing Octoshape system object", 0xf, "oswrap");
        this.owner.system.enqueue(new LogShutdownTask(this));
        if (this.onClosed != null) {
            this.owner.system.enqueue(this.onClosed);
        }
        this.owner.system.shutdown(StopReason.of(ErrorFactory.userStopped()));
    }

    CloseSystemRunnable(StreamFacade of, Runnable onClosed) {
        this.owner = of;
        this.onClosed = onClosed;
    }
}
