package app.net;

/**
 * An operation of a component: begin starts it once through startBlocking, finish(result) ends it
 * with that result, and the finish hook runs once it has ended, whatever ended it.
 */
public abstract class Operation extends LifecycleTask {
    protected Operation(SyncComponent component) {
        super(component);
    }

    protected abstract void startBlocking();

    /**
     * Runs once the operation has ended; isOk, getResult and getChildStatus tell how.
     */
    protected void finish() {
    }

    @Override
    protected final void onRun() {
        startBlocking();
    }

    @Override
    protected final void onShutdown() {
        super.onShutdown();
        finish();
    }

    /**
     * Ends the operation with the result; false when it had already ended.
     */
    protected final boolean finish(Tagged result) {
        return shutdown(result);
    }

    /**
     * Ends the operation with a value as its reason: Ok for CommonResults.OK, otherwise 40099.
     */
    protected final boolean finishWithValue(Object value) {
        return shutdownImpl(value == CommonResults.OK ? 40001 : 40099, value);
    }
}
