package app.net;

/**
 * Handler2 whose start hook does nothing.
 */
public final class NoOpTask extends Handler2 {
    @Override
    protected final void onStart() {
    }

    protected NoOpTask() {
        super(null);
    }
}
