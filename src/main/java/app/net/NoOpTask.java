package app.net;

/**
 * Handler2 whose process step does nothing.
 */
public final class NoOpTask extends Handler2 {
    @Override
    protected final void process() {
    }

    protected NoOpTask() {
        super(null);
    }
}
