package app.net;

/**
 * Base of the engine's tasks: a ShutdownTracker, with children and completion tasks, that starts
 * once. It begins at 10003 (not started); begin moves it to 10000 and runs the process hook.
 */
public abstract class Handler2 extends ShutdownTracker implements Executable {
    protected Handler2(SyncComponent component) {
        super(component);
        this.statusCode = 10003;
    }

    /**
     * The task's start, run once by begin.
     */
    protected void process() {
    }

    @Override
    public final void begin() {
        if (setRunningStatus(10000) == 10003) {
            process();
        }
    }

    public final boolean isStarted() {
        return statusCode != 10003;
    }
}
