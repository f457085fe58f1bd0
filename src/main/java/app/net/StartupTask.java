package app.net;

/**
 * The first task of an engine context, run on its root component once the start gate opens: the
 * log takes the context's settings.
 */
final class StartupTask implements Runnable {
    private final RuntimeContext context;

    StartupTask(RuntimeContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        Log.start(context);
    }
}
