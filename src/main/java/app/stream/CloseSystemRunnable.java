package app.stream;

import app.StopReason;
import app.seldelix.problem.ErrorFactory;

public final class CloseSystemRunnable implements Runnable {

    final StreamFacade owner;
    private final Runnable onClosed;
    public final void run() {
        OctoSystem.log("Closing Octoshape system object", 0xf, "oswrap");
        // Both completion callbacks are registered before shutdown starts, so they run once it
        // completes. The log task is registered first, and onClosed is optional.
        this.owner.system.onDone(new LogShutdownTask(this));
        if (this.onClosed != null) {
            this.owner.system.onDone(this.onClosed);
        }
        this.owner.system.shutdown(StopReason.of(ErrorFactory.closed()));
    }

    CloseSystemRunnable(StreamFacade of, Runnable onClosed) {
        this.owner = of;
        this.onClosed = onClosed;
    }
}
