package app.net;

/**
 * An operation executed on a separate thread.
 */
public abstract class BlockingOp extends Operation {
    private String opName;
    private WorkerThreadContext thread;

    public BlockingOp(SyncComponent service, String opName) {
        super(service);
        this.opName = opName;
    }

    /**
     * This method is called on the operation's own thread.
     * It may block.
     */
    protected abstract Tagged createOp();

    /**
     * Starts the task thread when attach() succeeds.
     */
    @Override
    protected final void startBlocking() {
        // Without a successful attach, no thread starts and createOp never runs.
        if (attach(this)) {
            this.thread = new BlockingOpThread(this, this.opName);
            this.thread.start();
        }
    }

    final void deliver(Object value) {
        finishWithValue(value);
    }

    /**
     * Called by the thread after it has enqueued its result.
     */
    final void setNoThread() {
        this.thread = null;
    }

    /**
     * Returns whatever finish returns for this result.
     */
    final boolean attempt(Tagged result) {
        return finish(result);
    }

    @Override
    public final String toString() {
        return "OpBlocking:" + this.opName;
    }
}
