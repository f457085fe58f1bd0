package app.net;

/**
 * Base of the engine's tasks: a ShutdownTracker, with children and completion tasks, that starts
 * once. It begins at 10003 (not started); begin moves it to 10000 and runs the onStart hook.
 */
public abstract class Handler2 extends ShutdownTracker implements Executable {
    protected Handler2(SyncComponent component) {
        super(component);
        this.statusCode = 10003;
    }

    /**
     * The task's start, run once by begin.
     */
    protected void onStart() {
    }

    @Override
    public final void begin() {
        if (setRunningStatus(10000) == 10003) {
            onStart();
        }
    }

    public final boolean isStarted() {
        return statusCode != 10003;
    }

    /** Begun and not shut down */
    public final boolean isRunning() {
        return isStarted() && isActive();
    }

    /** Shuts down with the problem as the reason; false when already shut down */
    public final boolean fail(Tagged problem) {
        return shutdown(problem);
    }
}
