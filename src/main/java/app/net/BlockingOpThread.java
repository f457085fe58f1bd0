package app.net;

/**
 * Entry point for a BlockingOp.
 */
public final class BlockingOpThread extends WorkerThreadContext {
    final BlockingOp op;

    /**
     * Runs createOp on this thread and enqueues a ShutdownHook with its result. A
     * RuntimeException reports 40025 with its message, and any other throwable reports
     * INTERNAL_ERROR. Both are rethrown after the enqueue.
     */
    @Override
    public final void stopWorker() {
        Tagged reason = CommonResults.INTERNAL_ERROR;
        Tagged result;
        try {
            try {
                result = this.op.createOp();
            } catch (RuntimeException e) {
                reason = ReasonFactory.makeNamedReason(40025, "Caught exception: " + e.getMessage());
                throw e;
            }
        } catch (Throwable th) {
            this.op.component.scheduleMT(new ShutdownHook(this, reason));
            throw th;
        }
        this.op.component.scheduleMT(new ShutdownHook(this, result));
        // The thread reference is cleared only on normal completion, after the result is enqueued.
        this.op.setNoThread();
    }

    /**
     * Creates the thread for the given operation.
     */
    BlockingOpThread(BlockingOp op, String name) {
        super(name, (byte) 0);
        this.op = op;
    }
}
